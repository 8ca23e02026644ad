// Plain stand-in for net.neoforged.neoforge.network.registration.PayloadRegistrar, written for this mod: only the members the mod calls; keeps each payload's codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Payloads the server sends and the client handles, by type id. */
    public static final Map<ResourceLocation, Registered<?>> TO_CLIENT = new LinkedHashMap<>();
    /** Payloads the client sends and the server handles, by type id. */
    public static final Map<ResourceLocation, Registered<?>> TO_SERVER = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(TO_CLIENT, new Registered<>(type, codec, handler, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(TO_SERVER, new Registered<>(type, codec, handler, version));
    }

    private PayloadRegistrar add(Map<ResourceLocation, Registered<?>> map, Registered<?> entry) {
        if (map.putIfAbsent(entry.type().id(), entry) != null) {
            throw new IllegalStateException("Payload " + entry.type().id() + " registered twice");
        }
        return this;
    }

    /** One registered payload: its codec and the handler of the receiving side. */
    public record Registered<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }
}
