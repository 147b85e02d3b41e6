// Stand-in for NeoForge 21.1's VanillaGuiLayers: names of the vanilla HUD layers the mod refers to.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation PLAYER_HEALTH = ResourceLocation.fromNamespaceAndPath("minecraft", "player_health");
    public static final ResourceLocation FOOD_LEVEL = ResourceLocation.fromNamespaceAndPath("minecraft", "food_level");

    private VanillaGuiLayers() {}
}
