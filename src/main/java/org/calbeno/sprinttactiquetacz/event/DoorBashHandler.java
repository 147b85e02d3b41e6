package org.calbeno.sprinttactiquetacz.event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.calbeno.sprinttactiquetacz.Config;
import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;
import org.calbeno.sprinttactiquetacz.capability.StaminaAttachments;
import org.calbeno.sprinttactiquetacz.capability.StaminaImpl;

/**
 * Opens doors in front of a player who is tactical-sprinting — simulating a "lean-in bash".
 *
 * <p>Each server player-tick, while the player is actively tactical-sprinting, the blocks
 * immediately ahead at foot/head level are checked. The first closed wooden {@link DoorBlock}
 * found is opened, together with its matching double-door leaf.
 *
 * <p>Gated by the {@code openDoors} config option.
 */
@EventBusSubscriber(modid = Sprinttactiquetacz.MOD_ID)
public final class DoorBashHandler {

    /** Forward reach, in blocks, from the player's current position. */
    private static final double REACH = 1.5;

    private DoorBashHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event) {
        if (!Config.OPEN_DOORS.get()) return;

        Player player = event.getEntity();
        // Door state is changed only on the server, so client ticks stop here.
        if (player.level().isClientSide()) return;
        if (!player.isSprinting()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        StaminaImpl stamina = player.getData(StaminaAttachments.STAMINA.get());
        if (!stamina.isTacticalSprinting()) return;

        // Heading comes from this tick's actual horizontal movement (current minus previous
        // position), so strafing bashes doors in the direction of travel rather than the view
        // direction.
        Vec3 forward = new Vec3(player.getX() - player.xo, 0.0, player.getZ() - player.zo);
        // A squared length of 1.0E-4 is 0.01 blocks per tick; below that the player is treated as
        // standing still and the look direction is used instead.
        if (forward.lengthSqr() < 1.0E-4) {
            Vec3 look = player.getLookAngle();
            forward = new Vec3(look.x, 0.0, look.z);
        }
        // Looking straight up or down leaves no horizontal look component, and a zero vector
        // cannot be normalized.
        if (forward.lengthSqr() < 1.0E-4) return;
        forward = forward.normalize();

        // Perpendicular axis, so the probe covers the doorway's width, not just its center.
        double sideX = -forward.z;
        double sideZ = forward.x;
        // For the default 0.6-wide player this is 0.35, so the side probes sit just outside the
        // hitbox edges.
        double halfWidth = player.getBbWidth() * 0.5 + 0.05;

        for (double sideOffset : new double[] {-halfWidth, 0.0, halfWidth}) {
            double probeX = player.getX() + forward.x * REACH + sideX * sideOffset;
            double probeZ = player.getZ() + forward.z * REACH + sideZ * sideOffset;
            // Probes at 0.1 and 0.9 above the feet hit the door's lower block.
            for (double yOffset : new double[] {0.1, 0.9}) {
                BlockPos pos = BlockPos.containing(probeX, player.getY() + yOffset, probeZ);
                BlockState state = level.getBlockState(pos);
                if (state.getBlock() instanceof DoorBlock door
                        && DoorBlock.isWoodenDoor(state)
                        && !state.getValue(DoorBlock.OPEN)) {
                    openDoor(level, pos, state, door);
                    // At most one door, plus its partner leaf, is opened per tick.
                    return;
                }
            }
        }
    }

    /** Opens the door at {@code pos} and, if it is a double door, its neighboring leaf too. */
    private static void openDoor(ServerLevel level, BlockPos pos, BlockState state, DoorBlock door) {
        door.setOpen(null, level, state, pos, true);

        Direction facing = state.getValue(DoorBlock.FACING);
        DoorHingeSide hinge = state.getValue(DoorBlock.HINGE);

        // The partner leaf is one block to either side across the doorway, with the same facing
        // and the opposite hinge. Open or non-wooden neighbors are left alone.
        for (Direction side : new Direction[] {facing.getClockWise(), facing.getCounterClockWise()}) {
            BlockPos neighborPos = pos.relative(side);
            BlockState neighbor = level.getBlockState(neighborPos);
            if (neighbor.getBlock() instanceof DoorBlock neighborDoor
                    && DoorBlock.isWoodenDoor(neighbor)
                    && !neighbor.getValue(DoorBlock.OPEN)
                    && neighbor.getValue(DoorBlock.FACING) == facing
                    && neighbor.getValue(DoorBlock.HINGE) != hinge) {
                neighborDoor.setOpen(null, level, neighbor, neighborPos, true);
            }
        }
    }
}
