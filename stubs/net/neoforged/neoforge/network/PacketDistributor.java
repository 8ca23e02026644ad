// Plain stand-in for net.neoforged.neoforge.network.PacketDistributor, written for this mod: only the members the mod calls; encodes, decodes and hands payloads to the other side in-process.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Set by the loader: the client-side player that receives what is sent to this server player. */
    public static Function<ServerPlayer, Player> clientPlayer;
    /** Set by the loader: the server player behind the local client, the sender of server-bound payloads. */
    public static Supplier<ServerPlayer> serverPlayer;

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player receiver = clientPlayer == null ? null : clientPlayer.apply(player);
        deliver(PayloadRegistrar.TO_CLIENT, payload, receiver);
        for (CustomPacketPayload extra : payloads) deliver(PayloadRegistrar.TO_CLIENT, extra, receiver);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = serverPlayer == null ? null : serverPlayer.get();
        deliver(PayloadRegistrar.TO_SERVER, payload, sender);
        for (CustomPacketPayload extra : payloads) deliver(PayloadRegistrar.TO_SERVER, extra, sender);
    }

    /** Round-trips the payload through its codec, then runs the receiving side's handler. */
    private static void deliver(Map<ResourceLocation, PayloadRegistrar.Registered<?>> registered,
                                CustomPacketPayload payload, Player player) {
        PayloadRegistrar.Registered<?> entry = registered.get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        handle(entry, payload, new Context(player));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registered<T> entry,
                                                               CustomPacketPayload payload, IPayloadContext context) {
        ByteBuf bytes = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
        entry.codec().encode(buf, (T) payload);
        T decoded = entry.codec().decode(buf);
        if (bytes.isReadable()) {
            throw new IllegalStateException("Payload " + entry.type().id() + " left " + bytes.readableBytes() + " bytes unread");
        }
        entry.handler().handle(decoded, context);
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
