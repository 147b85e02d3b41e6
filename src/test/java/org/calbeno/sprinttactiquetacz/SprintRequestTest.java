/*
 * Checks the sprint request from client to server. Two presses of the sprint key close enough
 * together start tactical sprint on the server when stamina allows, the state also reaches the
 * client player, and a release ends it. Both payload codecs are also round-tripped through a
 * buffer.
 */
package org.calbeno.sprinttactiquetacz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import org.calbeno.sprinttactiquetacz.network.SprintPacket;
import org.calbeno.sprinttactiquetacz.network.StaminaSyncPacket;
import org.junit.jupiter.api.Test;
import standin.Host;

class SprintRequestTest extends HostedTest {

    @Test
    void doubleTapStartsTacticalSprintOnTheServerAndReleaseEndsIt() {
        Host.doubleTapSprint();
        assertTrue(stamina(Host.serverPlayer).isTacticalSprinting());
        assertTrue(Host.serverPlayer.isSprinting());
        assertTrue(stamina(Minecraft.getInstance().player).isTacticalSprinting());

        Host.releaseSprint();
        assertFalse(stamina(Host.serverPlayer).isTacticalSprinting());
        assertFalse(stamina(Minecraft.getInstance().player).isTacticalSprinting());
    }

    @Test
    void requestWithFiveStaminaOrLessIsRefused() {
        Host.pressSprint();
        Host.releaseSprint();
        // The stamina is set after the first press, so only the request made by the second press
        // is judged against it.
        stamina(Host.serverPlayer).setStamina(5.0);
        Host.pressSprint();
        assertFalse(stamina(Host.serverPlayer).isTacticalSprinting());
        assertFalse(stamina(Minecraft.getInstance().player).isTacticalSprinting());
    }

    @Test
    void pressesFurtherApartThanTheWindowStartNothing() throws InterruptedException {
        Host.pressSprint();
        Host.releaseSprint();
        // 350 ms is past the 300 ms window that HostedTest's warm-up guards, so this press counts
        // as a new first tap.
        Thread.sleep(350);
        Host.pressSprint();
        assertFalse(stamina(Host.serverPlayer).isTacticalSprinting());

        // The late press starts a new pair.
        Host.releaseSprint();
        Host.pressSprint();
        assertTrue(stamina(Host.serverPlayer).isTacticalSprinting());
    }

    @Test
    void payloadsDecodeToWhatWasSent() {
        ByteBuf buffer = Unpooled.buffer();
        SprintPacket.STREAM_CODEC.encode(buffer, new SprintPacket(true));
        // The decoder reads from the same buffer the encoder wrote, so the second payload is read
        // only after the first has been consumed.
        assertEquals(new SprintPacket(true), SprintPacket.STREAM_CODEC.decode(buffer));

        StaminaSyncPacket sync = new StaminaSyncPacket(42.5, 120.0, true);
        StaminaSyncPacket.STREAM_CODEC.encode(buffer, sync);
        assertEquals(sync, StaminaSyncPacket.STREAM_CODEC.decode(buffer));
    }
}
