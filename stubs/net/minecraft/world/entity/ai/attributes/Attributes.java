// Stand-in for Minecraft 1.21.1's Attributes: the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final ResourceLocation MOVEMENT_SPEED = ResourceLocation.fromNamespaceAndPath("minecraft", "generic.movement_speed");

    private Attributes() {}
}
