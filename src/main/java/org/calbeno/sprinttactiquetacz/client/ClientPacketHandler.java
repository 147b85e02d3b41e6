/*
 * Copies the stamina value and tactical-sprint flag from a sync packet into the local player's
 * stamina capability.
 */
package org.calbeno.sprinttactiquetacz.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.calbeno.sprinttactiquetacz.event.StaminaEventHandler;
import org.calbeno.sprinttactiquetacz.network.StaminaSyncPacket;

public class ClientPacketHandler {

    public static void handleStaminaSync(StaminaSyncPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Without a local player the packet is dropped.
        if (player == null) return;

        // If the capability is absent, nothing is updated.
        player.getCapability(StaminaEventHandler.STAMINA_CAP).ifPresent(stamina -> {
            stamina.setStamina(packet.getStamina());
            stamina.setTacticalSprinting(packet.isTacticalSprinting());
        });
    }
}
