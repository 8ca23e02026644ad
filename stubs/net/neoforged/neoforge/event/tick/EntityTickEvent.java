// Plain stand-in for net.neoforged.neoforge.event.tick.EntityTickEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.tick;

public abstract class EntityTickEvent extends net.neoforged.neoforge.event.entity.EntityEvent {
}
