// Stand-in for TACZ's GunAnimationStateContext: what a gun's state machine can ask and do.
package com.tacz.guns.client.animation.statemachine;

import com.tacz.guns.api.client.animation.AnimationController;
import com.tacz.guns.api.client.animation.ObjectAnimation;
import net.minecraft.client.Minecraft;

public class GunAnimationStateContext {
    private final AnimationController controller;

    public GunAnimationStateContext(AnimationController controller) {
        this.controller = controller;
    }

    public boolean isOnGround() {
        return Minecraft.getInstance().player != null && Minecraft.getInstance().player.onGround();
    }

    /** Starts the controller's prototype of that name on the track, faded in when blending. */
    public void runAnimation(String name, int track, boolean blending, int playType, float transitionTime) {
        controller.runAnimation(track, name, ObjectAnimation.PlayType.values()[playType], blending ? transitionTime : 0F);
    }
}
