// Plain stand-in for net.minecraft.world.entity.animal.Animal, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.animal;

public abstract class Animal extends net.minecraft.world.entity.AgeableMob {
}
