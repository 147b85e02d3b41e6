// Stand-in for Minecraft 1.21.1's block state Property: a named property holding values of type T.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {
}
