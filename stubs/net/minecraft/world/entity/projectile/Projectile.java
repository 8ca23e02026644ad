// Plain stand-in for net.minecraft.world.entity.projectile.Projectile, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.projectile;

public abstract class Projectile extends net.minecraft.world.entity.Entity {
}
