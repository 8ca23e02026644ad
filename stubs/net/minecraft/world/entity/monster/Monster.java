// Plain stand-in for net.minecraft.world.entity.monster.Monster, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.monster;

public abstract class Monster extends net.minecraft.world.entity.PathfinderMob {
}
