// Plain stand-in for net.minecraft.world.entity.animal.horse.SkeletonHorse, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.animal.horse;

public class SkeletonHorse extends net.minecraft.world.entity.animal.Animal {
}
