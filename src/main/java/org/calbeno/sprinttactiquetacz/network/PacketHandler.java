package org.calbeno.sprinttactiquetacz.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Central registry for all custom payloads in this mod.
 */
public final class PacketHandler {

    /**
     * Client and server register payloads under this version and must match. Change it whenever a
     * payload's wire format changes.
     */
    private static final String PROTOCOL = "1";

    private PacketHandler() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Each payload is registered for one direction only; receiving it the other way is not
        // handled.
        PayloadRegistrar registrar = event.registrar(PROTOCOL);

        // Client → Server: player toggled sprint
        registrar.playToServer(
                SprintPacket.TYPE,
                SprintPacket.STREAM_CODEC,
                SprintPacket::handle
        );

        // Server → Client: sync stamina values
        registrar.playToClient(
                StaminaSyncPacket.TYPE,
                StaminaSyncPacket.STREAM_CODEC,
                StaminaSyncPacket::handle
        );
    }

    /** Convenience shortcut for sending a client→server packet. */
    public static void sendToServer(CustomPacketPayload packet) {
        PacketDistributor.sendToServer(packet);
    }

    /** Convenience shortcut for sending a server→client packet. */
    public static void sendToPlayer(CustomPacketPayload packet, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, packet);
    }
}
