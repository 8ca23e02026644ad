// Plain stand-in for net.minecraft.world.entity.animal.IronGolem, written for this mod: an iron golem.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class IronGolem extends AbstractGolem {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
    }
}
