// Plain stand-in for net.minecraft.world.entity.monster.Spider, written for this mod: a spider (cave spiders too).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Spider extends Monster {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }
}
