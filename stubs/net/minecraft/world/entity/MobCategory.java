// Plain stand-in for net.minecraft.world.entity.MobCategory, written for this mod: the spawning group of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    MISC
}
