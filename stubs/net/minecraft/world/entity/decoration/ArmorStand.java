// Plain stand-in for net.minecraft.world.entity.decoration.ArmorStand, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
}
