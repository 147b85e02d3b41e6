/*
 * Checks the stamina bar HUD layer by rendering a frame through the host and comparing the
 * recorded rectangle fills and the order of drawn layers against what the config asks for.
 */
package org.calbeno.sprinttactiquetacz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import org.calbeno.sprinttactiquetacz.capability.StaminaImpl;
import org.junit.jupiter.api.Test;
import standin.Host;

class HudTest extends HostedTest {

    private static final ResourceLocation STAMINA_BAR =
            ResourceLocation.fromNamespaceAndPath(Sprinttactiquetacz.MOD_ID, "stamina_bar");

    @Test
    void staminaBarIsDrawnRightAfterTheHealthLayerInPlaceOfTheFoodBar() {
        StaminaImpl stamina = stamina(Minecraft.getInstance().player);
        stamina.setStamina(50.0);
        // With an 854 by 480 window at GUI scale 2, the scaled size is 427 by 240, so x is 427 / 2
        // + 10 = 223 and y is 240 - 38 = 202.
        int x = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2 + 10;
        int y = Minecraft.getInstance().getWindow().getGuiScaledHeight() - 38;

        stamina.setTacticalSprinting(true);
        List<Fill> fills = Host.renderFrame().getFills();
        // The first fill is skipped. The rest are the black 81-wide frame and a 40-wide fill for
        // stamina 50, gold while tactical sprinting.
        assertEquals(List.of(new Fill(x, y, x + 81, y + 5, 0xFF000000), new Fill(x, y, x + 40, y + 5, 0xFFFFD700)),
                fills.subList(1, fills.size()));
        assertEquals(List.of(VanillaGuiLayers.PLAYER_HEALTH, STAMINA_BAR), Host.drawnLayers);

        stamina.setTacticalSprinting(false);
        // Index 2 is the stamina fill, behind the skipped fill and the frame, and it turns orange
        // out of tactical sprint.
        assertEquals(new Fill(x, y, x + 40, y + 5, 0xFFFFA500), Host.renderFrame().getFills().get(2));
    }

    @Test
    void configHidesTheBarOrShowsTheFoodBar() {
        Config.SHOW_STAMINA_BAR.set(false);
        // Only the fill that the other test skips is left, so the bar draws nothing.
        assertEquals(1, Host.renderFrame().getFills().size());

        Config.HIDE_FOOD_BAR.set(false);
        Host.renderFrame();
        assertEquals(List.of(VanillaGuiLayers.PLAYER_HEALTH, STAMINA_BAR, VanillaGuiLayers.FOOD_LEVEL), Host.drawnLayers);
    }

}
