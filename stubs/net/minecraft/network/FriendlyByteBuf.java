// Plain stand-in for net.minecraft.network.FriendlyByteBuf, written for this mod: only the members the mod calls; wraps a netty ByteBuf for the codecs.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() { return source.readBoolean(); }

    /** Seven bits per byte, high bit set while more bytes follow. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }
}
