package com.misaza.magicstart;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * A monster that appears near time anchors at night. It has a monster's standard attributes and
 * no behaviour of its own.
 */
public class AncientChronomancer extends Monster {
    public AncientChronomancer(EntityType<? extends AncientChronomancer> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes();
    }
}
