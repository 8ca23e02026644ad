// Plain stand-in for net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingIncomingDamageEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
}
