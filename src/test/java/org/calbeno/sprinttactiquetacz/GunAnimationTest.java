/*
 * Checks how tactical sprint changes a held gun's movement animation on the client. A gun is given
 * through the host, the sprint is started by a double tap, and after a tick the animation on the
 * movement track is read. With the mixin accessor, the "run" and "run_hold" prototypes are swapped
 * for the tactical ones and restored on release. Without the accessor, the tactical animation is
 * played directly, and with the config option off nothing changes.
 */
package org.calbeno.sprinttactiquetacz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.tacz.guns.api.client.animation.AnimationController;
import com.tacz.guns.api.client.animation.ObjectAnimation;
import org.calbeno.sprinttactiquetacz.mixin.AnimationControllerAccessor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class GunAnimationTest extends HostedTest {

    @BeforeEach
    void walkForward() {
        Host.walkForward();
    }

    private static String playing(AnimationController controller) {
        return Host.playing(controller, Host.MOVEMENT_TRACK);
    }

    @Test
    void withTheAccessorTacticalSprintTakesOverTheRunPrototypeUntilItEnds() throws Exception {
        AnimationController controller = Host.giveGun();
        Map<String, ObjectAnimation> prototypes = ((AnimationControllerAccessor) controller).sprinttactiquetacz$getPrototypes();
        // This is kept so that an identity check can show that release restores the very same
        // prototype object, not just one with the same name.
        ObjectAnimation run = prototypes.get("run");

        Host.doubleTapSprint();
        Host.tick();
        assertEquals("tactical_sprint", prototypes.get("run").name);
        assertEquals("tactical_sprint_hold", prototypes.get("run_hold").name);
        // The tactical prototypes also stay registered under their own names.
        assertTrue(prototypes.containsKey("tactical_sprint") && prototypes.containsKey("tactical_sprint_hold"));
        assertEquals("tactical_sprint", playing(controller));

        Host.releaseSprint();
        Host.tick();
        assertSame(run, prototypes.get("run"));
        assertEquals("run", playing(controller));
    }

    @Test
    void withoutTheAccessorTacticalSprintIsPlayedDirectly() throws Exception {
        // Taking the controller out of the host's mixed classes gives the case without the
        // accessor. The finally block puts it back so later tests still find it.
        Class<?> mixed = Host.mixedClasses.remove(AnimationController.class);
        try {
            AnimationController controller = Host.giveGun();
            Host.doubleTapSprint();
            Host.tick();
            assertEquals("tactical_sprint", playing(controller));

            Host.releaseSprint();
            Host.tick();
            assertEquals("run", playing(controller));
        } finally {
            Host.mixedClasses.put(AnimationController.class, mixed);
        }
    }

    @Test
    void switchedOffNothingIsSwapped() throws Exception {
        Config.TACTICAL_SPRINT_ANIMATION.set(false);
        AnimationController controller = Host.giveGun();
        Host.doubleTapSprint();
        Host.tick();
        assertEquals("run", ((AnimationControllerAccessor) controller).sprinttactiquetacz$getPrototypes().get("run").name);
        assertEquals("run", playing(controller));
    }
}
