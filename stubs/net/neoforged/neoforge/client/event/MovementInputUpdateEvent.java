// Plain stand-in for net.neoforged.neoforge.client.event.MovementInputUpdateEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.client.event;

public class MovementInputUpdateEvent extends net.neoforged.bus.api.Event {
}
