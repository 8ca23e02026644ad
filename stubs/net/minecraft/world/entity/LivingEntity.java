// Plain stand-in for net.minecraft.world.entity.LivingEntity, written for this mod: only the members the mod calls.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
