// Plain stand-in for net.neoforged.fml.event.IModBusEvent, written for this mod: marks events posted on the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
