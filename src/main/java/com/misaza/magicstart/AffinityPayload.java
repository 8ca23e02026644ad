package com.misaza.magicstart;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server → client: this player's affinities, plus whether to play the awakening animation. */
public record AffinityPayload(int mask, boolean awakening) implements CustomPacketPayload {
    public static final Type<AffinityPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("misaza", "affinities"));

    /**
     * The mask is sent as a VarInt, so small masks take few bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AffinityPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, AffinityPayload::mask,
                    ByteBufCodecs.BOOL, AffinityPayload::awakening,
                    AffinityPayload::new);

    /**
     * Bits are built from the tags "misaza.affinity.<id>", one bit per element ordinal.
     * Reordering MagicElement changes which bit means which element.
     */
    public static void send(ServerPlayer player, boolean awakening) {
        int mask = 0;
        for (MagicElement e : MagicElement.values()) {
            if (player.getTags().contains("misaza.affinity." + e.id())) {
                // MagicElement has ten constants (see the exhaustive switch in AffinitySigil), so
                // only bits 0 to 9 are ever set.
                mask |= 1 << e.ordinal();
            }
        }
        PacketDistributor.sendToPlayer(player, new AffinityPayload(mask, awakening));
    }

    @Override
    public Type<AffinityPayload> type() {
        return TYPE;
    }
}
