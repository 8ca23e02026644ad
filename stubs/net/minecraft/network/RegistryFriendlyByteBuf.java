// Plain stand-in for net.minecraft.network.RegistryFriendlyByteBuf, written for this mod: only the members the mod calls; the buffer payload codecs write to.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
