// Plain stand-in for net.minecraft.network.FriendlyByteBuf, written for this mod: only the members the mod calls.
package net.minecraft.network;

public class FriendlyByteBuf {
}
