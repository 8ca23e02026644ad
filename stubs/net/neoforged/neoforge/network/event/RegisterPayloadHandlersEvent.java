// Plain stand-in for net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
