// Plain stand-in for net.minecraft.network.codec.ByteBufCodecs, written for this mod: only the members the mod calls.
package net.minecraft.network.codec;

public interface ByteBufCodecs {
}
