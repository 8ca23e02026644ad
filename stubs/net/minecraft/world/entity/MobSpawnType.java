// Plain stand-in for net.minecraft.world.entity.MobSpawnType, written for this mod: how a mob came into the world.
package net.minecraft.world.entity;

public enum MobSpawnType {
    STRUCTURE,
    MOB_SUMMONED,
    SPAWN_EGG
}
