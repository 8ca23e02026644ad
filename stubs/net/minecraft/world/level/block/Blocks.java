// Plain stand-in for net.minecraft.world.level.block.Blocks, written for this mod: the vanilla blocks the mod names, registered under minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    /** Blocks that cannot be broken: destroy time -1. */
    private static final float UNBREAKABLE_RESISTANCE = 3_600_000.0F;

    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().replaceable().noLootTable()));
    public static final Block STONE = register("stone", new Block(mineral(1.5F, 6.0F)));
    /**
     * The grass block is a plain block in this stub and never spreads to nearby dirt, unlike the
     * game's grass block.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().strength(0.5F)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(mineral(2.0F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(unbreakable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, fluid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, fluid().lightLevel(state -> 15)));
    /**
     * Sand, red sand and gravel are plain blocks in this stub and never fall, unlike the game's
     * falling blocks.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F)));
    public static final Block RED_SAND = register("red_sand", new Block(Properties.of().strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new DropExperienceBlock(UniformInt.of(3, 7), mineral(3.0F, 3.0F)));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new DropExperienceBlock(UniformInt.of(3, 7), mineral(4.5F, 3.0F)));
    public static final Block EMERALD_ORE = register("emerald_ore", new DropExperienceBlock(UniformInt.of(3, 7), mineral(3.0F, 3.0F)));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", new DropExperienceBlock(UniformInt.of(3, 7), mineral(4.5F, 3.0F)));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(mineral(30.0F, 1200.0F)));
    /**
     * Logs and stems have no axis state in this stub, unlike the game's pillar blocks. The same
     * goes for basalt and the purpur pillar below.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    /**
     * Leaves have no distance or persistent state in this stub and never decay, unlike the game's
     * leaves.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block CRIMSON_STEM = register("crimson_stem", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    public static final Block CRIMSON_PLANKS = register("crimson_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block BOOKSHELF = register("bookshelf", new Block(Properties.of().strength(1.5F).sound(SoundType.WOOD)));
    /**
     * The barrel has no block entity in this stub, so it stores nothing, unlike the game's barrel.
     */
    public static final Block BARREL = register("barrel", new Block(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block TRAPPED_CHEST = register("trapped_chest", new ChestBlock(Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block GREEN_STAINED_GLASS = register("green_stained_glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    /**
     * No friction is set for ice or packed ice in this stub, so they are not slippery. The game
     * gives both a friction of 0.98.
     */
    public static final Block ICE = register("ice", new Block(Properties.of().strength(0.5F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Properties.of().strength(0.5F).sound(SoundType.GLASS)));
    public static final Block FROSTED_ICE = register("frosted_ice", new Block(Properties.of().strength(0.5F).sound(SoundType.GLASS).noOcclusion().noLootTable()));
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().replaceable().forceSolidOff().strength(0.1F).requiresCorrectToolForDrops()));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().forceSolidOn().noCollission().requiresCorrectToolForDrops().strength(4.0F)));
    public static final Block DANDELION = register("dandelion", plant());
    public static final Block POPPY = register("poppy", plant());
    public static final Block AZURE_BLUET = register("azure_bluet", plant());
    public static final Block CORNFLOWER = register("cornflower", plant());
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Block(Properties.of().noCollission().instabreak().lightLevel(state -> 1)));
    public static final Block RED_MUSHROOM = register("red_mushroom", plant());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", plant());
    public static final Block MOSS_BLOCK = register("moss_block", new Block(Properties.of().strength(0.1F)));
    public static final Block SCULK = register("sculk", new Block(Properties.of().strength(0.2F)));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(Properties.of().strength(1.5F, 3.0F).noOcclusion()));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().noCollission().instabreak()));
    /**
     * Farmland has no moisture state in this stub, unlike the game's farmland.
     */
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F)));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().strength(0.65F)));
    /**
     * Fire is a plain block in this stub that neither spreads nor burns out, unlike the game's
     * fire.
     */
    public static final Block FIRE = register("fire", new Block(Properties.of().replaceable().noCollission().instabreak().noLootTable().lightLevel(state -> 15)));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().replaceable().noCollission().instabreak().noLootTable().lightLevel(state -> 10)));
    public static final Block OBSIDIAN = register("obsidian", new Block(mineral(50.0F, 1200.0F)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(mineral(50.0F, 1200.0F).lightLevel(state -> 10)));
    public static final Block NETHERRACK = register("netherrack", new Block(mineral(0.4F, 0.4F)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().strength(0.5F)));
    public static final Block BASALT = register("basalt", new Block(mineral(1.25F, 4.2F)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(mineral(0.5F, 0.5F).lightLevel(state -> 3)));
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", new Block(Properties.of().strength(1.0F)));
    public static final Block END_PORTAL = register("end_portal", new Block(unbreakable().noCollission().lightLevel(state -> 15)));
    /**
     * The end portal frame has no eye or facing state in this stub, unlike the game's frame.
     */
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(unbreakable().sound(SoundType.GLASS).lightLevel(state -> 1)));
    public static final Block PURPUR_BLOCK = register("purpur_block", new Block(mineral(1.5F, 6.0F)));
    public static final Block PURPUR_PILLAR = register("purpur_pillar", new Block(mineral(1.5F, 6.0F)));
    public static final Block SEA_LANTERN = register("sea_lantern", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).lightLevel(state -> 15)));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(mineral(1.5F, 1.5F).sound(SoundType.AMETHYST)));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(mineral(3.0F, 6.0F)));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(mineral(5.0F, 6.0F)));
    public static final Block LAPIS_BLOCK = register("lapis_block", new Block(mineral(3.0F, 3.0F)));
    public static final Block CHISELED_QUARTZ_BLOCK = register("chiseled_quartz_block", new Block(mineral(0.8F, 0.8F)));
    public static final Block BLACK_WOOL = register("black_wool", new Block(Properties.of().strength(0.8F)));
    public static final Block BLACK_CONCRETE = register("black_concrete", new Block(mineral(1.8F, 1.8F)));
    public static final Block BLUE_GLAZED_TERRACOTTA = register("blue_glazed_terracotta", new Block(mineral(1.4F, 1.4F)));
    public static final Block MAGENTA_GLAZED_TERRACOTTA = register("magenta_glazed_terracotta", new Block(mineral(1.4F, 1.4F)));
    public static final Block COMMAND_BLOCK = register("command_block", new CommandBlock(unbreakable().requiresCorrectToolForDrops()));
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block", new CommandBlock(unbreakable().requiresCorrectToolForDrops()));
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block", new CommandBlock(unbreakable().requiresCorrectToolForDrops()));
    public static final Block LIGHT = register("light", new LightBlock(Properties.of().replaceable().noCollission().noLootTable()
            .strength(-1.0F, UNBREAKABLE_RESISTANCE).lightLevel(LightBlock.LIGHT_EMISSION)));

    /** Stone-like: needs the right tool to drop anything. */
    private static Properties mineral(float destroyTime, float resistance) {
        return Properties.of().strength(destroyTime, resistance).requiresCorrectToolForDrops();
    }

    private static Properties unbreakable() {
        return Properties.of().strength(-1.0F, UNBREAKABLE_RESISTANCE).noLootTable();
    }

    private static Properties fluid() {
        return Properties.of().replaceable().noCollission().strength(100.0F).liquid().noLootTable();
    }

    /** Flowers, mushrooms, bushes: no collision, broken at once. */
    private static Block plant() {
        return new Block(Properties.of().noCollission().instabreak());
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }
}
