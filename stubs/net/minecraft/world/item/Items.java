// Plain stand-in for net.minecraft.world.item.Items, written for this mod: the vanilla items the mod names, and a block item for each stand-in block, registered as minecraft:<name>.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    // Blocks
    public static final Item COBBLESTONE = register("cobblestone", new BlockItem(Blocks.COBBLESTONE, new Item.Properties()));
    public static final Item DIRT = register("dirt", new BlockItem(Blocks.DIRT, new Item.Properties()));
    public static final Item GRAVEL = register("gravel", new BlockItem(Blocks.GRAVEL, new Item.Properties()));
    public static final Item SAND = register("sand", new BlockItem(Blocks.SAND, new Item.Properties()));
    public static final Item OBSIDIAN = register("obsidian", new BlockItem(Blocks.OBSIDIAN, new Item.Properties()));
    /**
     * Unlike the game's torch and wither rose, which place their blocks, these are plain items
     * that do nothing on use. The loop below skips any block whose id an item already holds, so
     * those blocks get no block item either.
     */
    public static final Item TORCH = plain("torch");
    public static final Item WITHER_ROSE = plain("wither_rose");
    // Materials
    public static final Item AMETHYST_SHARD = plain("amethyst_shard");
    public static final Item ARROW = plain("arrow");
    public static final Item BONE = plain("bone");
    public static final Item CHARCOAL = plain("charcoal");
    public static final Item COAL = plain("coal");
    public static final Item COPPER_INGOT = plain("copper_ingot");
    public static final Item DIAMOND = plain("diamond");
    public static final Item EMERALD = plain("emerald");
    public static final Item FEATHER = plain("feather");
    public static final Item FERMENTED_SPIDER_EYE = plain("fermented_spider_eye");
    public static final Item GLOW_INK_SAC = plain("glow_ink_sac");
    public static final Item GOLD_INGOT = plain("gold_ingot");
    public static final Item GUNPOWDER = plain("gunpowder");
    public static final Item HEART_OF_THE_SEA = plain("heart_of_the_sea");
    public static final Item INK_SAC = plain("ink_sac");
    public static final Item IRON_INGOT = plain("iron_ingot");
    public static final Item KELP = plain("kelp");
    public static final Item LAPIS_LAZULI = plain("lapis_lazuli");
    public static final Item LEATHER = plain("leather");
    public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item(new Item.Properties().fireResistant()));
    /**
     * The game gives the nether star, the experience bottle and the enchanted book the uncommon
     * rarity and a forced glint; here they have neither, so isFoil is false for them unless they
     * are enchanted.
     */
    public static final Item NETHER_STAR = plain("nether_star");
    public static final Item PAPER = plain("paper");
    public static final Item QUARTZ = plain("quartz");
    public static final Item RAW_COPPER = plain("raw_copper");
    public static final Item RAW_GOLD = plain("raw_gold");
    public static final Item RAW_IRON = plain("raw_iron");
    public static final Item REDSTONE = plain("redstone");
    public static final Item SLIME_BALL = plain("slime_ball");
    public static final Item STICK = plain("stick");
    public static final Item STRING = plain("string");
    public static final Item WHEAT = plain("wheat");
    /**
     * Snowballs and ender pearls are thrown on use in the game, and buckets pick up or place water
     * there; here all of these are plain items whose use passes.
     */
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item EXPERIENCE_BOTTLE = plain("experience_bottle");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    // Tools and weapons
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(Tiers.IRON,
            new Item.Properties().attributes(PickaxeItem.createAttributes(Tiers.IRON, 1.0F, -2.8F))));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(Tiers.DIAMOND,
            new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3.0F, -2.4F))));
    // Armour: iron's enchantability 9, its chestplate's durability 240
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(9, new Item.Properties().durability(240)));
    // Food: nutrition and saturation modifier as in the game
    public static final Item APPLE = food("apple", new FoodProperties.Builder().nutrition(4).saturationModifier(0.3F));
    public static final Item BAKED_POTATO = food("baked_potato", new FoodProperties.Builder().nutrition(5).saturationModifier(0.6F));
    public static final Item BEEF = food("beef", new FoodProperties.Builder().nutrition(3).saturationModifier(0.3F));
    public static final Item BREAD = food("bread", new FoodProperties.Builder().nutrition(5).saturationModifier(0.6F));
    public static final Item CHICKEN = food("chicken", new FoodProperties.Builder().nutrition(2).saturationModifier(0.3F)
            .effect(() -> new MobEffectInstance(MobEffects.HUNGER, 600, 0), 0.3F));
    public static final Item COD = food("cod", new FoodProperties.Builder().nutrition(2).saturationModifier(0.1F));
    public static final Item COOKED_BEEF = food("cooked_beef", new FoodProperties.Builder().nutrition(8).saturationModifier(0.8F));
    public static final Item COOKED_CHICKEN = food("cooked_chicken", new FoodProperties.Builder().nutrition(6).saturationModifier(0.6F));
    public static final Item COOKED_COD = food("cooked_cod", new FoodProperties.Builder().nutrition(5).saturationModifier(0.6F));
    public static final Item COOKED_MUTTON = food("cooked_mutton", new FoodProperties.Builder().nutrition(6).saturationModifier(0.8F));
    public static final Item COOKED_PORKCHOP = food("cooked_porkchop", new FoodProperties.Builder().nutrition(8).saturationModifier(0.8F));
    public static final Item COOKED_RABBIT = food("cooked_rabbit", new FoodProperties.Builder().nutrition(5).saturationModifier(0.6F));
    public static final Item COOKED_SALMON = food("cooked_salmon", new FoodProperties.Builder().nutrition(6).saturationModifier(0.8F));
    public static final Item DRIED_KELP = food("dried_kelp", new FoodProperties.Builder().nutrition(1).saturationModifier(0.3F).fast());
    public static final Item GOLDEN_APPLE = food("golden_apple", new FoodProperties.Builder().nutrition(4).saturationModifier(1.2F)
            .alwaysEdible()
            .effect(() -> new MobEffectInstance(MobEffects.REGENERATION, 100, 1), 1.0F)
            .effect(() -> new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0), 1.0F));
    public static final Item MUTTON = food("mutton", new FoodProperties.Builder().nutrition(2).saturationModifier(0.3F));
    public static final Item POISONOUS_POTATO = food("poisonous_potato", new FoodProperties.Builder().nutrition(2).saturationModifier(0.3F)
            .effect(() -> new MobEffectInstance(MobEffects.POISON, 100, 0), 0.6F));
    public static final Item PORKCHOP = food("porkchop", new FoodProperties.Builder().nutrition(3).saturationModifier(0.3F));
    public static final Item POTATO = food("potato", new FoodProperties.Builder().nutrition(1).saturationModifier(0.3F));
    public static final Item PUFFERFISH = food("pufferfish", new FoodProperties.Builder().nutrition(1).saturationModifier(0.1F)
            .effect(() -> new MobEffectInstance(MobEffects.POISON, 1200, 1), 1.0F)
            .effect(() -> new MobEffectInstance(MobEffects.HUNGER, 300, 2), 1.0F)
            .effect(() -> new MobEffectInstance(MobEffects.CONFUSION, 300, 0), 1.0F));
    public static final Item RABBIT = food("rabbit", new FoodProperties.Builder().nutrition(3).saturationModifier(0.3F));
    public static final Item ROTTEN_FLESH = food("rotten_flesh", new FoodProperties.Builder().nutrition(4).saturationModifier(0.1F)
            .effect(() -> new MobEffectInstance(MobEffects.HUNGER, 600, 0), 0.8F));
    public static final Item SPIDER_EYE = food("spider_eye", new FoodProperties.Builder().nutrition(2).saturationModifier(0.8F)
            .effect(() -> new MobEffectInstance(MobEffects.POISON, 100, 0), 1.0F));
    public static final Item SALMON = food("salmon", new FoodProperties.Builder().nutrition(2).saturationModifier(0.1F));

    static {
        // every other vanilla block gets its plain block item under the block's id, as the game gives them
        for (ResourceLocation id : List.copyOf(BuiltInRegistries.BLOCK.keySet())) {
            Block block = BuiltInRegistries.BLOCK.get(id);
            if (id.getNamespace().equals("minecraft") && block != Blocks.AIR && !Block.ITEM_BY_BLOCK.containsKey(block)
                    && !BuiltInRegistries.ITEM.containsKey(id)) {
                register(id.getPath(), new BlockItem(block, new Item.Properties()));
            }
        }
    }

    private Items() {}

    private static Item plain(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item food(String name, FoodProperties.Builder food) {
        return register(name, new Item(new Item.Properties().food(food.build())));
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}
