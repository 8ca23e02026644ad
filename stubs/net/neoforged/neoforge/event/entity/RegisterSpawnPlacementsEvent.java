// Plain stand-in for net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.event.entity;

public class RegisterSpawnPlacementsEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
}
