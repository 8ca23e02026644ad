// Plain stand-in for net.minecraft.world.entity.projectile.LargeFireball, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.projectile;

public class LargeFireball extends Projectile {
}
