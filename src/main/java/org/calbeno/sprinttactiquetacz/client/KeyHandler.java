package org.calbeno.sprinttactiquetacz.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;
import org.calbeno.sprinttactiquetacz.network.PacketHandler;
import org.calbeno.sprinttactiquetacz.network.SprintPacket;

/**
 * Détecte le double appui sur la touche de sprint et envoie SprintPacket au serveur,
 * puis SprintPacket(false) quand la touche est relâchée.
 */
@EventBusSubscriber(modid = Sprinttactiquetacz.MOD_ID, value = Dist.CLIENT)
public class KeyHandler {

    private static long lastSprintPressTime = 0;
    /**
     * The maximum gap between two sprint-key presses that still counts as a double tap.
     */
    private static final long DOUBLE_TAP_WINDOW = 300L; // ms
    private static boolean wasSprintDown = false;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        boolean isSprintDown = mc.options.keySprint.isDown();

        // Détection front montant : keyDown vient de passer à true
        if (isSprintDown && !wasSprintDown) {
            long now = System.currentTimeMillis();

            // With presses at 1000 ms and 1250 ms, the gap of 250 is at most 300, so tactical
            // sprint starts. The very first press compares against 0 and only arms the timer.
            if (now - lastSprintPressTime <= DOUBLE_TAP_WINDOW) {
                PacketHandler.sendToServer(new SprintPacket(true));
                // The timer is reset so a third quick press begins a new pair instead of sending
                // again.
                lastSprintPressTime = 0;
            } else {
                lastSprintPressTime = now;
            }
        }

        // Détection front descendant : keyDown vient de passer à false
        if (!isSprintDown && wasSprintDown) {
            // This is sent on every release, even after a single tap, so the server always sees
            // sprinting end.
            PacketHandler.sendToServer(new SprintPacket(false));
        }

        // Must be updated after both edge checks, or neither edge would be detected.
        wasSprintDown = isSprintDown;
    }
}
