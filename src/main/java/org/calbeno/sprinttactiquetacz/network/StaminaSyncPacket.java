/*
 * Carries a player's stamina, maximum, and tactical-sprint flag from server to client. The codec
 * writes two doubles and then a boolean, and rebuilds the record through its constructor. The
 * handler defers to the main thread and copies the values into the receiving player's attachment,
 * applying stamina and the flag but not the maximum.
 */
package org.calbeno.sprinttactiquetacz.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;
import org.calbeno.sprinttactiquetacz.capability.StaminaAttachments;
import org.calbeno.sprinttactiquetacz.capability.StaminaImpl;

/**
 * Sent from the server to a client to keep their {@link StaminaImpl} data in sync.
 *
 * @param stamina          current stamina value
 * @param maxStamina       maximum stamina value
 * @param tacticalSprinting whether the player is currently tactical-sprinting
 */
public record StaminaSyncPacket(double stamina, double maxStamina, boolean tacticalSprinting) implements CustomPacketPayload {

    /**
     * Both sides must register the same stamina_sync id under the mod namespace for the payload to
     * be routed.
     */
    public static final Type<StaminaSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(Sprinttactiquetacz.MOD_ID, "stamina_sync")
    );

    /**
     * The order of fields here is the byte order on the wire, so both ends must use the same
     * layout.
     */
    public static final StreamCodec<ByteBuf, StaminaSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE,   StaminaSyncPacket::stamina,
            ByteBufCodecs.DOUBLE,   StaminaSyncPacket::maxStamina,
            ByteBufCodecs.BOOL,     StaminaSyncPacket::tacticalSprinting,
            StaminaSyncPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Deferring the work keeps attachment writes off the network thread.
     */
    public static void handle(StaminaSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Drops the packet when no player is available yet.
            if (player == null) return;

            StaminaImpl stamina = player.getData(StaminaAttachments.STAMINA.get());
            // maxStamina is received but never stored, so the client keeps its own maximum.
            stamina.setStamina(packet.stamina());
            stamina.setTacticalSprinting(packet.tacticalSprinting());
        });
    }
}
