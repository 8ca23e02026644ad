// Plain stand-in for net.neoforged.neoforge.event.RegisterCommandsEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event;

public class RegisterCommandsEvent extends net.neoforged.bus.api.Event {
}
