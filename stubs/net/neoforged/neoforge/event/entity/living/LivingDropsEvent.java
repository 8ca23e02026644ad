// Plain stand-in for net.neoforged.neoforge.event.entity.living.LivingDropsEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingDropsEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
