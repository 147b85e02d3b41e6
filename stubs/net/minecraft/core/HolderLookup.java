// Stand-in for Minecraft 1.21.1's HolderLookup: the registry access handed to NBT reads and writes.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
