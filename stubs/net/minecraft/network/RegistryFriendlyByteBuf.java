// Plain stand-in for net.minecraft.network.RegistryFriendlyByteBuf, written for this mod: only the members the mod calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
