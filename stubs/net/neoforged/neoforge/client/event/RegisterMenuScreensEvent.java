// Plain stand-in for net.neoforged.neoforge.client.event.RegisterMenuScreensEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.client.event;

public class RegisterMenuScreensEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
