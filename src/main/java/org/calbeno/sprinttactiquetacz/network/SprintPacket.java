package org.calbeno.sprinttactiquetacz.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.calbeno.sprinttactiquetacz.Sprinttactiquetacz;
import org.calbeno.sprinttactiquetacz.capability.StaminaAttachments;
import org.calbeno.sprinttactiquetacz.capability.StaminaImpl;

/**
 * Sent from the client to the server to start or stop tactical sprinting.
 *
 * @param activate {@code true} to start tactical sprinting, {@code false} to stop
 */
public record SprintPacket(boolean activate) implements CustomPacketPayload {

    public static final Type<SprintPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(Sprinttactiquetacz.MOD_ID, "sprint")
    );

    /**
     * Wire format is a single boolean.
     */
    public static final StreamCodec<ByteBuf, SprintPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            SprintPacket::activate,
            SprintPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SprintPacket packet, IPayloadContext context) {
        // Player data is touched only inside the queued work, which runs on the main thread rather
        // than the network thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            // Only server players are handled; anything else is ignored.
            if (!(player instanceof ServerPlayer serverPlayer)) return;

            StaminaImpl stamina = serverPlayer.getData(StaminaAttachments.STAMINA.get());

            // Starting needs more than 5.0 stamina. At 5.0 or less, an activate request turns
            // tactical sprint off instead. Deactivate is always accepted.
            if (packet.activate() && stamina.getStamina() > 5.0) {
                stamina.setTacticalSprinting(true);
                // Tactical sprint only takes effect while vanilla sprint is on.
                serverPlayer.setSprinting(true);
            } else {
                stamina.setTacticalSprinting(false);
            }

            // Push updated state back to the client immediately
            PacketHandler.sendToPlayer(
                    new StaminaSyncPacket(stamina.getStamina(), stamina.getMaxStamina(), stamina.isTacticalSprinting()),
                    serverPlayer
            );
        });
    }
}
