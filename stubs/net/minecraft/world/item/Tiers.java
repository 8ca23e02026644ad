// Plain stand-in for net.minecraft.world.item.Tiers, written for this mod: the vanilla tool tiers.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public enum Tiers implements Tier {
    /**
     * Repaired here with oak planks only, and stone below with cobblestone only, while the game's
     * wooden and stone tiers take any item in the planks and stone tool materials tags.
     */
    WOOD("incorrect_for_wooden_tool", 59, 2.0F, 0.0F, 15, "oak_planks"),
    STONE("incorrect_for_stone_tool", 131, 4.0F, 1.0F, 5, "cobblestone"),
    IRON("incorrect_for_iron_tool", 250, 6.0F, 2.0F, 14, "iron_ingot"),
    DIAMOND("incorrect_for_diamond_tool", 1561, 8.0F, 3.0F, 10, "diamond"),
    GOLD("incorrect_for_gold_tool", 32, 12.0F, 0.0F, 22, "gold_ingot"),
    NETHERITE("incorrect_for_netherite_tool", 2031, 9.0F, 4.0F, 15, "netherite_ingot");

    private final TagKey<Block> incorrectBlocksForDrops;
    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;
    private final ResourceLocation repairItem;

    Tiers(String incorrectTag, int uses, float speed, float damage, int enchantmentValue, String repairItem) {
        this.incorrectBlocksForDrops = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(incorrectTag));
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
        this.repairItem = ResourceLocation.withDefaultNamespace(repairItem);
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public float getAttackDamageBonus() {
        return damage;
    }

    @Override
    public TagKey<Block> getIncorrectBlocksForDrops() {
        return incorrectBlocksForDrops;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantmentValue;
    }

    /** The repair item looked up by id; empty when that item is not registered in the stand-in. */
    @Override
    public Ingredient getRepairIngredient() {
        Item item = BuiltInRegistries.ITEM.containsKey(repairItem) ? BuiltInRegistries.ITEM.get(repairItem) : null;
        return item == null ? Ingredient.EMPTY : Ingredient.of(item);
    }
}
