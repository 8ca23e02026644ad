// Plain stand-in for net.minecraft.world.entity.npc.Villager, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.npc;

public class Villager extends net.minecraft.world.entity.AgeableMob {
}
