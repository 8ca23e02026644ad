/*
 * An empty client-to-server signal sent once for each dash key press. It carries no fields, so the
 * unit codec writes no bytes and decoding always yields the shared INSTANCE.
 */
package com.misaza.magicstart;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TorpedoDashPayload() implements CustomPacketPayload {
    public static final TorpedoDashPayload INSTANCE = new TorpedoDashPayload();
    public static final Type<TorpedoDashPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("misaza", "torpedo_dash"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TorpedoDashPayload> STREAM_CODEC =
        StreamCodec.unit(INSTANCE);

    @Override
    public Type<TorpedoDashPayload> type() {
        return TYPE;
    }
}
