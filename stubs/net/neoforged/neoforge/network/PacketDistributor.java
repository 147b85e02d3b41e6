// Stand-in for NeoForge 21.1's PacketDistributor: encodes a payload into a netty buffer, decodes it on
// the receiving side and calls the handler registered for that direction.
package net.neoforged.neoforge.network;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The integrated server's player on the other end of the client's connection. */
    public static ServerPlayer connectedPlayer;
    /** How many payloads of each type were delivered. */
    public static final Map<CustomPacketPayload.Type<?>, Integer> DELIVERED = new HashMap<>();

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_SERVER, payload, connectedPlayer);
    }

    /** Reaches the client only when that player is the one connected to it. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player == connectedPlayer) {
            deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> direction,
                                    CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) direction.get(payload.type());
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        DELIVERED.merge(payload.type(), 1, Integer::sum);
        registration.handler().accept(received, () -> receiver);
    }
}
