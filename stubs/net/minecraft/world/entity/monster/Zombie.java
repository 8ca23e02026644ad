// Plain stand-in for net.minecraft.world.entity.monster.Zombie, written for this mod: a zombie, grown or baby.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
