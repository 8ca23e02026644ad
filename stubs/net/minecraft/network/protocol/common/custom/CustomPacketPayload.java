// Plain stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload, written for this mod: only the members the mod calls.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}
