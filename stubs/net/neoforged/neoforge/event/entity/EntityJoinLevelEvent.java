// Plain stand-in for net.neoforged.neoforge.event.entity.EntityJoinLevelEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.entity;

public class EntityJoinLevelEvent extends EntityEvent implements net.neoforged.bus.api.ICancellableEvent {
}
