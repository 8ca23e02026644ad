// Plain stand-in for net.minecraft.network.syncher.EntityDataAccessor, written for this mod: only the members the mod calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
