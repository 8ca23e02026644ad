/*
 * Declares a network payload that carries no fields: its unit codec writes no bytes and every
 * decode yields the shared INSTANCE, so only the registered type id tells it apart from other
 * messages.
 */
package com.misaza.magicstart;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Data-less payload for the affinity journal. */
public record AffinityJournalPayload() implements CustomPacketPayload {
    public static final AffinityJournalPayload INSTANCE = new AffinityJournalPayload();

    public static final Type<AffinityJournalPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("misaza", "affinity_journal"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AffinityJournalPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<AffinityJournalPayload> type() { return TYPE; }
}
