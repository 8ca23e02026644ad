// Plain stand-in for net.minecraft.world.entity.PathfinderMob, written for this mod: only the members the mod calls.
package net.minecraft.world.entity;

public abstract class PathfinderMob extends Mob {
}
