// Plain stand-in for net.neoforged.neoforge.client.event.EntityRenderersEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class EntityRenderersEvent extends net.neoforged.bus.api.Event {
}
