// Plain stand-in for net.minecraft.world.entity.monster.Zombie, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.monster;

public class Zombie extends Monster {
}
