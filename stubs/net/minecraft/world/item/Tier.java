// Plain stand-in for net.minecraft.world.item.Tier, written for this mod: a tool material.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public interface Tier {
    int getUses();

    float getSpeed();

    float getAttackDamageBonus();

    /** Blocks that drop nothing when mined with a tool of this tier. */
    TagKey<Block> getIncorrectBlocksForDrops();

    int getEnchantmentValue();

    Ingredient getRepairIngredient();
}
