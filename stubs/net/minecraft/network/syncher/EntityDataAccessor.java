// Plain stand-in for net.minecraft.network.syncher.EntityDataAccessor, written for this mod: only the members the mod calls; a synced value's id and serializer.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
