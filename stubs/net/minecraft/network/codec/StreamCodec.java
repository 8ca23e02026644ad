// Plain stand-in for net.minecraft.network.codec.StreamCodec, written for this mod: only the members the mod calls.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
