// Plain stand-in for net.minecraft.tags.BlockTags, written for this mod: the vanilla block tags it checks, with their members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"};

    public static final TagKey<Block> LOGS = create("logs", woodIds("%s_log", "%s_wood", "stripped_%s_log", "stripped_%s_wood"),
            "crimson_stem", "warped_stem", "crimson_hyphae", "warped_hyphae",
            "stripped_crimson_stem", "stripped_warped_stem", "stripped_crimson_hyphae", "stripped_warped_hyphae");
    public static final TagKey<Block> PLANKS = create("planks", woodIds("%s_planks"), "bamboo_planks", "crimson_planks", "warped_planks");
    public static final TagKey<Block> LEAVES = create("leaves", woodIds("%s_leaves"), "azalea_leaves", "flowering_azalea_leaves");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe", new String[0],
            "stone", "cobblestone", "mossy_cobblestone", "granite", "diorite", "andesite", "deepslate", "cobbled_deepslate",
            "tuff", "calcite", "stone_bricks", "bricks", "sandstone", "red_sandstone", "netherrack", "basalt", "blackstone",
            "end_stone", "obsidian", "crying_obsidian", "furnace", "bedrock",
            "coal_ore", "iron_ore", "copper_ore", "gold_ore", "redstone_ore", "lapis_ore", "diamond_ore", "emerald_ore",
            "deepslate_coal_ore", "deepslate_iron_ore", "deepslate_copper_ore", "deepslate_gold_ore",
            "deepslate_redstone_ore", "deepslate_lapis_ore", "deepslate_diamond_ore", "deepslate_emerald_ore",
            "nether_gold_ore", "nether_quartz_ore", "ancient_debris",
            "coal_block", "iron_block", "copper_block", "gold_block", "redstone_block", "lapis_block", "diamond_block",
            "emerald_block", "netherite_block", "amethyst_block");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel", new String[0],
            "dirt", "grass_block", "coarse_dirt", "podzol", "mycelium", "rooted_dirt", "dirt_path", "farmland", "mud",
            "sand", "red_sand", "gravel", "clay", "snow", "snow_block", "powder_snow", "soul_sand", "soul_soil");
    public static final TagKey<Block> STONE_ORE_REPLACEABLES = create("stone_ore_replaceables", new String[0],
            "stone", "granite", "diorite", "andesite");
    public static final TagKey<Block> DEEPSLATE_ORE_REPLACEABLES = create("deepslate_ore_replaceables", new String[0],
            "deepslate", "tuff");
    /** Empty, as in the game: a netherite tool may harvest every block. */
    public static final TagKey<Block> INCORRECT_FOR_NETHERITE_TOOL = create("incorrect_for_netherite_tool", new String[0]);

    private BlockTags() {
    }

    private static String[] woodIds(String... patterns) {
        String[] ids = new String[WOODS.length * patterns.length];
        int i = 0;
        for (String pattern : patterns) {
            for (String wood : WOODS) ids[i++] = pattern.formatted(wood);
        }
        return ids;
    }

    /**
     * Members are bound in code as soon as the class loads. In the game, a tag's members come from
     * data pack files when data is loaded, and they can change on reload. The game's pickaxe and
     * shovel tags also name many more blocks than these lists.
     */
    private static TagKey<Block> create(String name, String[] ids, String... moreIds) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
        TagKey.bind(tag, ids);
        TagKey.bind(tag, moreIds);
        return tag;
    }
}
