// Plain stand-in for net.minecraft.world.entity.animal.AbstractGolem, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.animal;

public abstract class AbstractGolem extends net.minecraft.world.entity.PathfinderMob {
}
