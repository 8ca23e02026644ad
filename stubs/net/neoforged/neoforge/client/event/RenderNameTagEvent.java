// Plain stand-in for net.neoforged.neoforge.client.event.RenderNameTagEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.client.event;

public class RenderNameTagEvent extends net.neoforged.bus.api.Event {
}
