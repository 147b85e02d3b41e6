// Stand-in for NeoForge 21.1's NeoForgeRegistries: the registry keys the mod names.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;

public final class NeoForgeRegistries {
    public static final class Keys {
        public static final ResourceLocation ATTACHMENT_TYPES =
                ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types");

        private Keys() {}
    }

    private NeoForgeRegistries() {}
}
