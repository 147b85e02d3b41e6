/*
 * Adds a stamina bar as a GUI layer drawn just above the vanilla health layer, and can cancel the
 * vanilla food layer. The nested ModBus class registers the layer while GameBus inspects each
 * layer render; render reads the local player's stamina attachment and draws a black 81-pixel
 * track with a fill proportional to current over maximum stamina.
 */
package org.calbeno.sprinttactiquetacz.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.calbeno.sprinttactiquetacz.Config;
import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;
import org.calbeno.sprinttactiquetacz.capability.StaminaAttachments;
import org.calbeno.sprinttactiquetacz.capability.StaminaImpl;

public final class StaminaHudOverlay {

    private static final ResourceLocation STAMINA_BAR =
            ResourceLocation.fromNamespaceAndPath(Sprinttactiquetacz.MOD_ID, "stamina_bar");

    private StaminaHudOverlay() {}

    @EventBusSubscriber(modid = Sprinttactiquetacz.MOD_ID, value = Dist.CLIENT)
    public static final class ModBus {

        @SubscribeEvent
        public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
            event.registerAbove(VanillaGuiLayers.PLAYER_HEALTH, STAMINA_BAR,
                    StaminaHudOverlay::render);
        }
    }

    @EventBusSubscriber(modid = Sprinttactiquetacz.MOD_ID, value = Dist.CLIENT)
    public static final class GameBus {

        @SubscribeEvent
        public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
            // Cancelling the Pre event for the food layer skips drawing hunger while HIDE_FOOD_BAR
            // is on; every other layer is left alone.
            if (Config.HIDE_FOOD_BAR.get()
                    && event.getName().equals(VanillaGuiLayers.FOOD_LEVEL)) {
                event.setCanceled(true);
            }
        }
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!Config.SHOW_STAMINA_BAR.get()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        StaminaImpl stamina = mc.player.getData(StaminaAttachments.STAMINA.get());

        // Anchored 10 scaled pixels right of the screen centre and 38 up from the bottom; the bar
        // spans x to x + 81 and is 5 pixels tall.
        int x = mc.getWindow().getGuiScaledWidth() / 2 + 10;
        int y = mc.getWindow().getGuiScaledHeight() - 38;

        graphics.fill(x, y, x + 81, y + 5, 0xFF000000);
        // Width scales with the stamina ratio: 50 of 100 gives (int)(81 * 0.5) = 40 pixels,
        // truncated toward zero.
        int width = (int) (81.0 * (stamina.getStamina() / stamina.getMaxStamina()));
        // A separate colour marks tactical sprinting; the black fill drawn first shows the empty
        // remainder.
        int color = stamina.isTacticalSprinting() ? 0xFFFFD700 : 0xFFFFA500;
        graphics.fill(x, y, x + width, y + 5, color);
    }
}
