/*
 * Checks mod start-up in two steps, without HostedTest's shared setup. Constructing the mod
 * registers the common config spec with its ten default values, while the stamina attachment
 * cannot yet be resolved. Registering then resolves the attachment under the mod's "stamina" id,
 * adds one payload in each direction, and puts each handler class on the mod or the game bus.
 */
package org.calbeno.sprinttactiquetacz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.calbeno.sprinttactiquetacz.capability.StaminaAttachments;
import org.calbeno.sprinttactiquetacz.client.KeyHandler;
import org.calbeno.sprinttactiquetacz.client.StaminaHudOverlay;
import org.calbeno.sprinttactiquetacz.client.TacticalSprintAnimationHandler;
import org.calbeno.sprinttactiquetacz.event.DoorBashHandler;
import org.calbeno.sprinttactiquetacz.event.HungerEventHandler;
import org.calbeno.sprinttactiquetacz.event.StaminaEventHandler;
import org.calbeno.sprinttactiquetacz.network.SprintPacket;
import org.calbeno.sprinttactiquetacz.network.StaminaSyncPacket;
import org.junit.jupiter.api.Test;
import standin.Host;

class StartTest {

    @Test
    void loadingTheModRegistersConfigAttachmentPayloadsAndHandlers() throws Exception {
        Host.construct(true);
        assertEquals(Map.of(ModConfig.Type.COMMON, Config.SPEC), Host.container.getConfigs());
        // Each value is written as its dotted path and its default, in order, so this list also
        // fixes the order of the spec's entries.
        assertEquals(List.of("sprint.multiplier=1.5", "sprint.max=100.0", "sprint.drain=0.5", "sprint.regen=0.2",
                "sprint.delay=40", "sprint.showBar=true", "sprint.hideFood=true", "sprint.disableHunger=true",
                "sprint.tacticalSprintAnimation=true", "sprint.openDoors=true"), Config.SPEC.getValues().stream()
                .map(value -> String.join(".", value.getPath()) + "=" + value.getDefault()).toList());
        // Before registration the attachment cannot be resolved, and get throws
        // NullPointerException.
        assertThrows(NullPointerException.class, StaminaAttachments.STAMINA::get);

        Host.register();
        assertSame(StaminaAttachments.STAMINA.get(),
                Host.registered.get(ResourceLocation.fromNamespaceAndPath(Sprinttactiquetacz.MOD_ID, "stamina")));
        assertEquals(Set.of(SprintPacket.TYPE), PayloadRegistrar.TO_SERVER.keySet());
        assertEquals(Set.of(StaminaSyncPacket.TYPE), PayloadRegistrar.TO_CLIENT.keySet());
        // Only the overlay's ModBus half listens on the mod bus, and every other handler class
        // listens on the game bus.
        assertEquals(Map.of(
                StaminaHudOverlay.ModBus.class, Host.modBus,
                StaminaHudOverlay.GameBus.class, Host.gameBus,
                KeyHandler.class, Host.gameBus,
                TacticalSprintAnimationHandler.class, Host.gameBus,
                StaminaEventHandler.class, Host.gameBus,
                DoorBashHandler.class, Host.gameBus,
                HungerEventHandler.class, Host.gameBus), Host.subscribers);
    }
}
