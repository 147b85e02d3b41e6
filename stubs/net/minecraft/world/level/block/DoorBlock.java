// Stand-in for Minecraft 1.21.1's DoorBlock: open, facing and hinge; wooden doors open by hand,
// iron ones do not.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    public static final Property<Boolean> OPEN = new Property<>("open");
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<DoorHingeSide> HINGE = new Property<>("hinge");

    private final boolean canOpenByHand;

    public DoorBlock(boolean canOpenByHand) {
        this.canOpenByHand = canOpenByHand;
        // Minecraft doors also have half and powered properties.
        registerDefaultState(new BlockState(this, Map.of(OPEN, false, FACING, Direction.NORTH, HINGE, DoorHingeSide.LEFT)));
    }

    public static boolean isWoodenDoor(BlockState state) {
        return state.getBlock() instanceof DoorBlock door && door.canOpenByHand;
    }

    public void setOpen(Player entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (state.getBlock() == this && state.getValue(OPEN) != open) {
            // Sets the state only; Minecraft also plays a sound and emits a game event.
            level.setBlock(pos, state.setValue(OPEN, open), 10);
        }
    }
}
