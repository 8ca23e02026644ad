// Plain stand-in for net.minecraft.world.entity.decoration.ArmorStand, written for this mod: an armour stand (used as marker and decoy).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }
}
