// Plain stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload, written for this mod: only the members the mod calls; a payload and its type id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** Names a payload kind; both sides register handlers under this id. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
