// Plain stand-in for net.neoforged.neoforge.event.entity.ProjectileImpactEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.entity;

public class ProjectileImpactEvent extends EntityEvent implements net.neoforged.bus.api.ICancellableEvent {
}
