/*
 * Defines a network payload that carries no data and is known only by its misaza:spell_roulette
 * type. Its unit codec writes nothing and decodes to the shared INSTANCE.
 */
package com.misaza.magicstart;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SpellRoulettePayload() implements CustomPacketPayload {

    public static final SpellRoulettePayload INSTANCE = new SpellRoulettePayload();
    public static final Type<SpellRoulettePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("misaza", "spell_roulette"));
    /**
     * Every decode returns the same INSTANCE, so handlers never see a new object.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpellRoulettePayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<SpellRoulettePayload> type() {
        return TYPE;
    }
}
