// Plain stand-in for net.neoforged.neoforge.network.PacketDistributor, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.network;

public final class PacketDistributor {
}
