/*
 * A single-instance tool tier matching netherite in block drops and attack bonus. It is faster and
 * has more durability and enchantability, and it is repaired with the registered Mystomite ingot.
 */
package com.misaza.magicstart;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/**
 * Tool tier for the Mystomite ingot, repaired with Mystomite ingots.
 */
public enum MystomiteTier implements Tier {
    INSTANCE;

    @Override
    public int getUses() {
        // Each tool made with this tier survives 2600 uses.
        return 2600;
    }

    @Override
    public float getSpeed() {
        // Mining speed multiplier on blocks the tool is suited for.
        return 24.0F;
    }

    @Override
    public float getAttackDamageBonus() {
        return 4.0F; // netherite-level damage
    }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() {
        // Blocks that netherite tools cannot harvest also drop nothing with this tier.
        return BlockTags.INCORRECT_FOR_NETHERITE_TOOL; // netherite dropability
    }

    @Override
    public int getEnchantmentValue() {
        return 24;
    }

    @Override
    public Ingredient getRepairIngredient() {
        // Resolves the registered ingot each time it is called, so it only works once registration
        // has run.
        return Ingredient.of(new ItemLike[]{Misaza.MYSTOMITE_INGOT.get()});
    }
}
