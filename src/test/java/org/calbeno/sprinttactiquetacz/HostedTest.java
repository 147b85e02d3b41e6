package org.calbeno.sprinttactiquetacz;

import net.minecraft.world.entity.player.Player;
import org.calbeno.sprinttactiquetacz.capability.StaminaAttachments;
import org.calbeno.sprinttactiquetacz.capability.StaminaImpl;
import org.calbeno.sprinttactiquetacz.network.PacketHandler;
import org.calbeno.sprinttactiquetacz.network.SprintPacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import standin.Host;

/** The mod loaded once through the host, with mixins applied, and a fresh world for each test. */
abstract class HostedTest {

    @BeforeAll
    static void load() throws Exception {
        Host.load(true);
        // Loads what a packet and a tick run through, so a double tap's presses stay far inside 300 ms.
        Host.join();
        PacketHandler.sendToServer(new SprintPacket(false));
        Host.tick();
    }

    @BeforeEach
    void join() {
        Host.join();
    }

    static StaminaImpl stamina(Player player) {
        return player.getData(StaminaAttachments.STAMINA.get());
    }
}
