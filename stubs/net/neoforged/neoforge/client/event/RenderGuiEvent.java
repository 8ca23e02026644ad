// Plain stand-in for net.neoforged.neoforge.client.event.RenderGuiEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderGuiEvent extends net.neoforged.bus.api.Event {
}
