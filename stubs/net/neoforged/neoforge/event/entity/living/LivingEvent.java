// Plain stand-in for net.neoforged.neoforge.event.entity.living.LivingEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

public abstract class LivingEvent extends net.neoforged.neoforge.event.entity.EntityEvent {
}
