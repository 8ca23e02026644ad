// Plain stand-in for net.neoforged.neoforge.network.handling.IPayloadContext, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
