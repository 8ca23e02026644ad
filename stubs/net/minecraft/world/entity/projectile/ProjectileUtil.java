// Plain stand-in for net.minecraft.world.entity.projectile.ProjectileUtil, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.projectile;

public final class ProjectileUtil {
}
