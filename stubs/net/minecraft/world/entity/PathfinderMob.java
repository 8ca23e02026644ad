// Plain stand-in for net.minecraft.world.entity.PathfinderMob, written for this mod: a mob that walks (no path finding here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
