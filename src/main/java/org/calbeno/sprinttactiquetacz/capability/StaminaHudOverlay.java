/*
 * Client-only Forge event handlers adjust the HUD around vanilla overlays. Before each overlay
 * renders, the food bar is cancelled when the config asks for it. After the health overlay
 * renders, a stamina bar is drawn from the local player's stamina capability. Both config flags
 * are read on every event.
 */
package org.calbeno.sprinttactiquetacz.capability;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.calbeno.sprinttactiquetacz.Config;
import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;
import org.calbeno.sprinttactiquetacz.event.StaminaEventHandler;

/**
 * HUD de stamina côté CLIENT : barre tactique + masquage de la faim.
 */
@Mod.EventBusSubscriber(modid = Sprinttactiquetacz.MOD_ID, value = Dist.CLIENT)
public class StaminaHudOverlay {

    /** Annule le rendu du FOOD_LEVEL si la config l'exige. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Pre event) {
        // Overlays are matched by id, and cancelling the Pre event skips only the food overlay.
        if (Config.HIDE_FOOD_BAR.get() && event.getOverlay().id().equals(VanillaGuiOverlay.FOOD_LEVEL.id())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!Config.SHOW_STAMINA_BAR.get()) return;
        // The bar is drawn once per frame, just after the hearts.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_HEALTH.id())) return;

        Minecraft mc = Minecraft.getInstance();
        // With no local player there is no capability to read, so nothing is drawn.
        if (mc.player == null) return;

        mc.player.getCapability(StaminaEventHandler.STAMINA_CAP).ifPresent(stamina -> {
            GuiGraphics g = event.getGuiGraphics();

            // Right of screen centre; at scaled width 480 the 81 px bar spans x 250 to 331.
            int x = mc.getWindow().getGuiScaledWidth() / 2 + 10;
            int y = mc.getWindow().getGuiScaledHeight() - 38;

            // Fond noir
            g.fill(x, y, x + 81, y + 5, 0xFF000000);

            // Barre de stamina
            int w = (int) (81 * (stamina.getStamina() / stamina.getMaxStamina()));
            int color = stamina.isTacticalSprinting() ? 0xFFFFD700 : 0xFFFFA500;
            // The fill starts at the same left edge, so the drained part stays black.
            g.fill(x, y, x + w, y + 5, color);
        });
    }
}
