// Plain stand-in for net.minecraft.world.entity.AgeableMob, written for this mod: a mob with an age (negative while a baby).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    /** Ticks until grown up, counted up from -24000 for a new baby. */
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (age < 0) age++;
    }

    public boolean isBaby() {
        return age < 0;
    }
}
