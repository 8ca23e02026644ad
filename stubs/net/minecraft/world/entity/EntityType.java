// Plain stand-in for net.minecraft.world.entity.EntityType, written for this mod: only the members the mod calls.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
