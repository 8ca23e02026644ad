// Plain stand-in for net.neoforged.fml.event.IModBusEvent, written for this mod: only the members the mod calls.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
