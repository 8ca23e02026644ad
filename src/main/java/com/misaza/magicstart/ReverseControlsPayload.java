/*
 * Defines a custom network payload that holds only a duration, identified by the
 * misaza:reverse_controls type and encoded by a one-field codec.
 */
package com.misaza.magicstart;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Reverses the receiving player's controls for the given number of ticks.
 */
public record ReverseControlsPayload(int durationTicks) implements CustomPacketPayload {
    public static final Type<ReverseControlsPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("misaza", "reverse_controls"));
    /**
     * The duration is written as a VarInt, so counts below 128 take a single byte; decoding
     * rebuilds the record through its constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ReverseControlsPayload> STREAM_CODEC =
        StreamCodec.composite(ByteBufCodecs.VAR_INT, ReverseControlsPayload::durationTicks,
            ReverseControlsPayload::new);

    @Override
    public Type<ReverseControlsPayload> type() { return TYPE; }
}
