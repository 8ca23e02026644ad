// Plain stand-in for net.minecraft.world.entity.ExperienceOrb, written for this mod: only the members the mod calls.
package net.minecraft.world.entity;

public class ExperienceOrb extends Entity {
}
