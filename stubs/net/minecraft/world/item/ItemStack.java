// Stand-in for Minecraft 1.21.1's ItemStack: a stack of one item, named by its id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final ResourceLocation item;

    public ItemStack(ResourceLocation item) {
        this.item = item;
    }

    public ResourceLocation getItemId() {
        return item;
    }
}
