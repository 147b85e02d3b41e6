// Stand-in for Minecraft 1.21.1's Blocks: air and two doors, one wooden and one iron.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final DoorBlock OAK_DOOR = new DoorBlock(true);
    public static final DoorBlock IRON_DOOR = new DoorBlock(false);

    private Blocks() {}
}
