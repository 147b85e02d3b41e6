/*
 * Checks that a tactical sprint opens wooden doors in the player's path within one server tick.
 * Each test starts the sprint with a double tap, places doors in the host's server level, runs a
 * tick and reads each door's OPEN property. The cases are a double door, an iron door, the door
 * option switched off, a request refused for low stamina, and a player moving in a direction other
 * than its look.
 */
package org.calbeno.sprinttactiquetacz;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class DoorBashTest extends HostedTest {

    /** Two blocks south of the player, so 1.5 blocks ahead of it falls inside. */
    private static final BlockPos AHEAD = new BlockPos(0, 64, 2);

    @BeforeEach
    void lookSouth() {
        // Yaw 0 faces south, toward positive z, so AHEAD at z 2 lies straight in front of the
        // player's look.
        Host.look(0F, 0F);
    }

    private static void placeDoor(DoorBlock door, BlockPos pos, DoorHingeSide hinge) {
        // Only the hinge is changed from the default state, so every door starts shut.
        Host.serverLevel.setBlock(pos, door.defaultBlockState().setValue(DoorBlock.HINGE, hinge), 3);
    }

    private static boolean isOpen(BlockPos pos) {
        return Host.serverLevel.getBlockState(pos).getValue(DoorBlock.OPEN);
    }

    @Test
    void tacticalSprinterOpensTheWoodenDoorAheadAndItsPartner() {
        Host.doubleTapSprint();
        placeDoor(Blocks.OAK_DOOR, AHEAD, DoorHingeSide.LEFT);
        // A right-hinged door east of a left-hinged one forms a double door, and the second
        // assertion checks that the partner opens too.
        placeDoor(Blocks.OAK_DOOR, AHEAD.relative(Direction.EAST), DoorHingeSide.RIGHT);
        Host.tick();
        assertTrue(isOpen(AHEAD));
        assertTrue(isOpen(AHEAD.relative(Direction.EAST)));
    }

    @Test
    void ironDoorStaysShut() {
        Host.doubleTapSprint();
        placeDoor(Blocks.IRON_DOOR, AHEAD, DoorHingeSide.LEFT);
        Host.tick();
        assertFalse(isOpen(AHEAD));
    }

    @Test
    void doorStaysShutWithOpenDoorsOffOrWithoutTacticalSprint() {
        Config.OPEN_DOORS.set(false);
        Host.doubleTapSprint();
        placeDoor(Blocks.OAK_DOOR, AHEAD, DoorHingeSide.LEFT);
        Host.tick();
        assertFalse(isOpen(AHEAD));

        // Sprinting, with the request refused for want of stamina.
        Config.OPEN_DOORS.set(true);
        Host.releaseSprint();
        Host.walkForward();
        Host.pressSprint();
        Host.releaseSprint();
        // The stamina is set between the two presses, so only the second press's request is judged
        // against a value of 5.
        stamina(Host.serverPlayer).setStamina(5.0);
        Host.pressSprint();
        assertTrue(Host.serverPlayer.isSprinting());
        assertFalse(isOpen(AHEAD));
    }

    @Test
    void movingPlayerBashesInItsDirectionOfTravelNotItsLook() {
        Host.walk(new Vec3(1.0, 0.0, 0.0));
        Host.doubleTapSprint();
        // This door is 1.5 blocks east of the player along its travel, floored to a block, while
        // AHEAD lies in its look and must stay shut.
        BlockPos east = BlockPos.containing(Host.serverPlayer.getX() + 1.5, 64.0, 0.5);
        placeDoor(Blocks.OAK_DOOR, east, DoorHingeSide.LEFT);
        placeDoor(Blocks.OAK_DOOR, AHEAD, DoorHingeSide.LEFT);
        Host.tick();
        assertTrue(isOpen(east));
        assertFalse(isOpen(AHEAD));
    }
}
