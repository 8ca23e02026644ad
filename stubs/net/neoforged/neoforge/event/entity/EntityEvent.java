// Plain stand-in for net.neoforged.neoforge.event.entity.EntityEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.entity;

public abstract class EntityEvent extends net.neoforged.bus.api.Event {
}
