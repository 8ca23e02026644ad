/*
 * Declares the mod's game objects and registers them through NeoForge deferred registers: items,
 * blocks, entity types, sounds, particles, menus, recipe types and one creative tab. It also wires
 * up network payloads, entity attributes and spawn rules. Field initializers and the static block
 * add the entries while the class loads. The constructor runs after class initialization and
 * attaches each register and three listeners to the mod event bus, so the suppliers are only
 * called later, when the game fires its registry events. The per-element and per-spell maps filled
 * in the static block feed the creative tab's item list.
 */
package com.misaza.magicstart;

import com.mojang.logging.LogUtils;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(Misaza.MODID)
public class Misaza {
    public static final String MODID = "misaza";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Each register only collects suppliers and creates the objects when its registry event fires;
     * entries must be added before that event, which class initialization guarantees because every
     * register call here runs before the constructor attaches the registers to the bus.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, MODID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);
    /**
     * The recipe type's id is built from the same namespace and path as its registry name, giving
     * "misaza:tome_crafting"; the serializer below reuses that path in its own registry, which
     * does not clash because names are unique per registry.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<TomeRecipe>> TOME_RECIPE_TYPE =
            RECIPE_TYPES.register("tome_crafting", () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath(MODID, "tome_crafting")));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<TomeRecipe>> TOME_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("tome_crafting", TomeRecipe.Serializer::new);
    /**
     * The empty feature flag set means no feature flag gates this menu; TomeTableMenu::new is the
     * factory the client uses to build the menu when the server opens it.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<TomeTableMenu>> TOME_TABLE_MENU =
            MENUS.register("tome_table", () -> new MenuType<>(TomeTableMenu::new, FeatureFlagSet.of()));

    /**
     * Both daggers are single items that wear out; the enchanted one lasts twice as long, 500 uses
     * against 250.
     */
    public static final DeferredItem<IronDaggerItem> IRON_DAGGER = ITEMS.register("iron_dagger",
            () -> new IronDaggerItem(new Item.Properties().stacksTo(1).durability(250)));
    public static final DeferredItem<EnchantedDaggerItem> ENCHANTED_DAGGER = ITEMS.register("enchanted_dagger",
            () -> new EnchantedDaggerItem(new Item.Properties().stacksTo(1).durability(500)));
    public static final DeferredItem<HematurgistGuideItem> HEMATURGIST_GUIDE = ITEMS.register("blood_book",
            () -> new HematurgistGuideItem(new Item.Properties().stacksTo(1)));
    /**
     * noOcclusion stops this block hiding neighbouring faces, which a model that does not fill the
     * whole block needs to render correctly.
     */
    public static final DeferredHolder<Block, TomeTableBlock> TOME_TABLE = BLOCKS.register("tome_table",
            () -> new TomeTableBlock(BlockBehaviour.Properties.of()
                    .strength(2.5F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()));
    /**
     * The supplier calls TOME_TABLE.get(), which only works because blocks are registered before
     * items; calling get() before the block exists would throw.
     */
    public static final DeferredItem<BlockItem> TOME_TABLE_ITEM = ITEMS.register("tome_table",
            () -> new BlockItem(TOME_TABLE.get(), new Item.Properties()));
    /**
     * noCollission lets entities pass through the sigil, and strength 0.5 makes it quick to break.
     */
    public static final DeferredHolder<Block, BloodSigilBlock> BLOOD_SIGIL = BLOCKS.register("blood_sigil",
            () -> new BloodSigilBlock(BlockBehaviour.Properties.of()
                    .strength(0.5F)
                    .sound(SoundType.STONE)
                    .noCollission()
                    .noOcclusion()));
    public static final DeferredItem<BlockItem> BLOOD_SIGIL_ITEM = ITEMS.register("blood_sigil",
            () -> new BlockItem(BLOOD_SIGIL.get(), new Item.Properties()));
    /**
     * A creature-category mob with a 0.6 by 1.95 hitbox, tracked by clients within 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WizardEntity>> WIZARD =
            ENTITY_TYPES.register("wizard", () -> EntityType.Builder.of(WizardEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(10)
                    .build("wizard"));
    /**
     * The two hex values are the spawn egg's base and spot colours.
     */
    public static final DeferredItem<SpawnEggItem> WIZARD_SPAWN_EGG = ITEMS.register("wizard_spawn_egg",
            () -> new SpawnEggItem(WIZARD.get(), 0x2E5C38, 0x8B3A3A, new Item.Properties()));
    /**
     * false keeps the normal particle limiter, so these sigil particles obey the client's usual
     * distance and particle-setting limits.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SIGIL_ICE =
            PARTICLE_TYPES.register("sigil_ice", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SIGIL_FIRE =
            PARTICLE_TYPES.register("sigil_fire", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SIGIL_FOREST =
            PARTICLE_TYPES.register("sigil_forest", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SIGIL_TIME =
            PARTICLE_TYPES.register("sigil_time", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SIGIL_SUMMON =
            PARTICLE_TYPES.register("sigil_summon", () -> new SimpleParticleType(false));
    /**
     * Filled by the static block with one entry per enum constant; EnumMap iterates in enum
     * declaration order, which is the order these items appear in the creative tab.
     */
    public static final Map<MagicElement, DeferredItem<PageItem>> PAGES = new EnumMap<>(MagicElement.class);
    public static final Map<MagicElement, DeferredItem<SpellItem>> BASIC_SPELLS = new EnumMap<>(MagicElement.class);

    /**
     * Each spell family has a pair of maps: the _SPELLS entry is a durable single item, and the
     * _SCROLLS entry stacks to 16 with no durability.
     */
    public static final Map<HydroSpell, DeferredItem<HydroSpellItem>> HYDRO_SPELLS = new EnumMap<>(HydroSpell.class);
    public static final Map<HydroSpell, DeferredItem<HydroSpellItem>> HYDRO_SCROLLS = new EnumMap<>(HydroSpell.class);
    public static final Map<PyroSpell, DeferredItem<PyroSpellItem>> PYRO_SPELLS = new EnumMap<>(PyroSpell.class);
    public static final Map<PyroSpell, DeferredItem<PyroSpellItem>> PYRO_SCROLLS = new EnumMap<>(PyroSpell.class);
    public static final Map<EcoSpell, DeferredItem<EcoSpellItem>> ECO_SPELLS = new EnumMap<>(EcoSpell.class);
    public static final Map<EcoSpell, DeferredItem<EcoSpellItem>> ECO_SCROLLS = new EnumMap<>(EcoSpell.class);
    public static final Map<AeroSpell, DeferredItem<AeroSpellItem>> AERO_SPELLS = new EnumMap<>(AeroSpell.class);
    public static final Map<AeroSpell, DeferredItem<AeroSpellItem>> AERO_SCROLLS = new EnumMap<>(AeroSpell.class);
    public static final Map<LumoSpell, DeferredItem<LumoSpellItem>> LUMO_SPELLS = new EnumMap<>(LumoSpell.class);
    public static final Map<LumoSpell, DeferredItem<LumoSpellItem>> LUMO_SCROLLS = new EnumMap<>(LumoSpell.class);
    public static final Map<FluoSpell, DeferredItem<FluoSpellItem>> FLUO_SPELLS = new EnumMap<>(FluoSpell.class);
    public static final Map<FluoSpell, DeferredItem<FluoSpellItem>> FLUO_SCROLLS = new EnumMap<>(FluoSpell.class);
    public static final Map<MystoSpell, DeferredItem<MystoSpellItem>> MYSTO_SPELLS = new EnumMap<>(MystoSpell.class);
    public static final Map<MystoSpell, DeferredItem<MystoSpellItem>> MYSTO_SCROLLS = new EnumMap<>(MystoSpell.class);
    public static final Map<NecroSpell, DeferredItem<NecroSpellItem>> NECRO_SPELLS = new EnumMap<>(NecroSpell.class);
    public static final Map<NecroSpell, DeferredItem<NecroSpellItem>> NECRO_SCROLLS = new EnumMap<>(NecroSpell.class);
    public static final Map<ChronoSpell, DeferredItem<ChronoSpellItem>> CHRONO_SPELLS = new EnumMap<>(ChronoSpell.class);
    public static final Map<ChronoSpell, DeferredItem<ChronoSpellItem>> CHRONO_SCROLLS = new EnumMap<>(ChronoSpell.class);
    public static final Map<CelestoSpell, DeferredItem<CelestoSpellItem>> CELESTO_SPELLS = new EnumMap<>(CelestoSpell.class);
    public static final Map<CelestoSpell, DeferredItem<CelestoSpellItem>> CELESTO_SCROLLS = new EnumMap<>(CelestoSpell.class);
    /**
     * One spell card per MagicElement, each with SpellCardItem.CARD_DURABILITY uses.
     */
    public static final Map<MagicElement, DeferredItem<SpellCardItem>> CARDS = new EnumMap<>(MagicElement.class);
    /**
     * UniformInt.of(3, 7) drops 3 to 7 experience inclusive when mined; hardness is 4.5 and blast
     * resistance 5.0. requiresCorrectToolForDrops means it drops nothing unless broken with a tool
     * that counts as correct, which is decided by block tags.
     */
    public static final DeferredHolder<Block, Block> MYSTOMITE_ORE = BLOCKS.register("mystomite_ore",
            () -> new DropExperienceBlock(UniformInt.of(3, 7), BlockBehaviour.Properties.of()
                    .strength(4.5F, 5.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.STONE)));
    public static final DeferredItem<BlockItem> MYSTOMITE_ORE_ITEM =
            ITEMS.register("mystomite_ore", () -> new BlockItem(MYSTOMITE_ORE.get(), new Item.Properties()));
    public static final DeferredItem<Item> MYSTOMITE = ITEMS.register("mystomite", () -> new Item(new Item.Properties()));
    /**
     * fireResistant keeps the ingot's dropped item entity from burning up in fire or lava; the raw
     * mystomite above has no such protection.
     */
    public static final DeferredItem<Item> MYSTOMITE_INGOT = ITEMS.register("mystomite_ingot",
            () -> new Item(new Item.Properties().fireResistant()));
    /**
     * The second createAttributes number is added to the player's base attack speed of 4.0, so
     * -2.4 gives 1.6 attacks per second; the damage value is added to the tier's own damage bonus
     * and the player's base damage.
     */
    public static final DeferredItem<SwordItem> MYSTOMITE_SWORD = ITEMS.register("mystomite_sword",
            () -> new SwordItem(MystomiteTier.INSTANCE, new Item.Properties()
                    .fireResistant()
                    .attributes(SwordItem.createAttributes(MystomiteTier.INSTANCE, 7.0F, -2.4F))));
    /**
     * Attack speed works out to 4.0 - 2.8 = 1.2 per second.
     */
    public static final DeferredItem<PickaxeItem> MYSTOMITE_PICKAXE = ITEMS.register("mystomite_pickaxe",
            () -> new PickaxeItem(MystomiteTier.INSTANCE, new Item.Properties()
                    .fireResistant()
                    .attributes(PickaxeItem.createAttributes(MystomiteTier.INSTANCE, 2.0F, -2.8F))));
    /**
     * Attack speed 4.0 - 3.0 = 1.0 per second, the slowest of these tools together with the
     * shovel; it has the highest damage bonus after the sword.
     */
    public static final DeferredItem<AxeItem> MYSTOMITE_AXE = ITEMS.register("mystomite_axe",
            () -> new AxeItem(MystomiteTier.INSTANCE, new Item.Properties()
                    .fireResistant()
                    .attributes(AxeItem.createAttributes(MystomiteTier.INSTANCE, 5.0F, -3.0F))));
    public static final DeferredItem<ShovelItem> MYSTOMITE_SHOVEL = ITEMS.register("mystomite_shovel",
            () -> new ShovelItem(MystomiteTier.INSTANCE, new Item.Properties()
                    .fireResistant()
                    .attributes(ShovelItem.createAttributes(MystomiteTier.INSTANCE, 1.0F, -3.0F))));
    /**
     * Both modifiers are zero, so the hoe keeps the full base attack speed of 4.0 and only the
     * tier's damage bonus.
     */
    public static final DeferredItem<HoeItem> MYSTOMITE_HOE = ITEMS.register("mystomite_hoe",
            () -> new HoeItem(MystomiteTier.INSTANCE, new Item.Properties()
                    .fireResistant()
                    .attributes(HoeItem.createAttributes(MystomiteTier.INSTANCE, 0.0F, 0.0F))));
    /**
     * Blank cards stack to 64, experience tomes to 5, and the all_page PageItem is built with a
     * null element and also serves as the creative tab icon.
     */
    public static final DeferredItem<Item> BLANK_CARD = ITEMS.register("blank_card", () -> new Item(new Item.Properties().stacksTo(64)));
    public static final DeferredItem<ExperienceTomeItem> EXPERIENCE_TOME = ITEMS.register("exp_book", () -> new ExperienceTomeItem(new Item.Properties().stacksTo(5)));
    public static final DeferredItem<PageItem> UNBRIDLED_PAGE = ITEMS.register("all_page", () -> new PageItem(null, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Block, Block> TIME_ANCHOR = BLOCKS.register("time_anchor",
            () -> new Block(BlockBehaviour.Properties.of().strength(0.6F).sound(SoundType.AMETHYST).noOcclusion()));
    /**
     * A destroy time of -1 makes the block unbreakable by mining, and the 3,600,000 resistance
     * stops explosions from removing it. It has no collision or occlusion, and this class
     * registers no item form for it.
     */
    public static final DeferredHolder<Block, Block> TIME_BUBBLE = BLOCKS.register("time_bubble",
            () -> new Block(BlockBehaviour.Properties.of().strength(-1, 3_600_000.0F).sound(SoundType.GLASS).noCollission().noOcclusion()));
    public static final DeferredItem<BlockItem> TIME_ANCHOR_ITEM =
            ITEMS.register("time_anchor", () -> new BlockItem(TIME_ANCHOR.get(), new Item.Properties()));
    /**
     * A SpellItem for the base HYDRO element built the same way as the scrolls (stacks to 16,
     * true, "Scroll of "). Its name shares the "scroll_" prefix with the HydroSpell scrolls, so a
     * HydroSpell whose id is "hydro" would produce a duplicate name that DeferredRegister rejects.
     */
    public static final DeferredItem<SpellItem> HYDRO_BURST_SCROLL = ITEMS.register("scroll_hydro",
            () -> new SpellItem(MagicElement.HYDRO, new Item.Properties().stacksTo(16), true, "Scroll of "));
    /**
     * A variable-range event, so how far away the sound can be heard scales with the volume it is
     * played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CALM_SONG = SOUND_EVENTS.register("calm_song",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "calm_song")));
    /**
     * The explicit <MagicProjectile> type argument fixes the builder's entity type. Clients track
     * the projectile within 6 chunks and receive a position update every 2 ticks to keep fast
     * movement smooth.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MagicProjectile>> MAGIC_PROJECTILE =
            ENTITY_TYPES.register("magic_projectile", () -> EntityType.Builder.<MagicProjectile>of(MagicProjectile::new, MobCategory.MISC)
                    .sized(0.35F, 0.35F)
                    .clientTrackingRange(6)
                    .updateInterval(2)
                    .build("magic_projectile"));
    /**
     * The MONSTER category makes natural spawns count against the hostile mob cap; the placement
     * rules are set in registerSpawnPlacements.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AncientChronomancer>> ANCIENT_CHRONOMANCER =
            ENTITY_TYPES.register("ancient_chronomancer", () -> EntityType.Builder.of(AncientChronomancer::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .clientTrackingRange(8)
                    .build("ancient_chronomancer"));
    public static final DeferredItem<SpawnEggItem> ANCIENT_CHRONOMANCER_SPAWN_EGG =
            ITEMS.register("ancient_chronomancer_spawn_egg",
                    () -> new SpawnEggItem(ANCIENT_CHRONOMANCER.get(), 0x2A2144, 0x6CDED3, new Item.Properties()));
    /**
     * withTabsBefore(COMBAT) places this tab after the combat tab, and the icon supplier is called
     * lazily, so the page item only has to exist by the time the tab is drawn.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TOMES_TAB = CREATIVE_MODE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.misaza"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> UNBRIDLED_PAGE.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // This lambda runs when the tab's contents are built, long after the
                        // static block has filled every map, so each map holds all its entries and
                        // every get() returns a registered item.
                        PAGES.values().forEach(page -> output.accept(page.get()));
                        output.accept(UNBRIDLED_PAGE.get());
                        output.accept(BLANK_CARD.get());
                        CARDS.values().forEach(card -> output.accept(card.get()));
                        output.accept(EXPERIENCE_TOME.get());
                        output.accept(MYSTOMITE_ORE_ITEM.get());
                        output.accept(MYSTOMITE.get());
                        output.accept(MYSTOMITE_INGOT.get());
                        output.accept(MYSTOMITE_SWORD.get());
                        output.accept(MYSTOMITE_PICKAXE.get());
                        output.accept(MYSTOMITE_AXE.get());
                        output.accept(MYSTOMITE_SHOVEL.get());
                        output.accept(MYSTOMITE_HOE.get());
                        output.accept(ANCIENT_CHRONOMANCER_SPAWN_EGG.get());
                        output.accept(WIZARD_SPAWN_EGG.get());
                        output.accept(TIME_ANCHOR_ITEM.get());
                        output.accept(TOME_TABLE_ITEM.get());
                        output.accept(BLOOD_SIGIL_ITEM.get());
                        output.accept(IRON_DAGGER.get());
                        output.accept(ENCHANTED_DAGGER.get());
                        output.accept(HEMATURGIST_GUIDE.get());
                        // Each element's base spell is placed directly before that element's
                        // specialised spells. BASIC_SPELLS.get(...) is never null here because the
                        // static block puts an entry for every MagicElement.
                        output.accept(BASIC_SPELLS.get(MagicElement.HYDRO).get());
                        HYDRO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        output.accept(BASIC_SPELLS.get(MagicElement.PYRO).get());
                        PYRO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        output.accept(BASIC_SPELLS.get(MagicElement.ECO).get());
                        ECO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        output.accept(BASIC_SPELLS.get(MagicElement.AERO).get());
                        AERO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        output.accept(BASIC_SPELLS.get(MagicElement.LUMO).get());
                        LUMO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        output.accept(BASIC_SPELLS.get(MagicElement.FLUO).get());
                        FLUO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        output.accept(BASIC_SPELLS.get(MagicElement.MYSTO).get());
                        MYSTO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        output.accept(BASIC_SPELLS.get(MagicElement.NECRO).get());
                        NECRO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        output.accept(BASIC_SPELLS.get(MagicElement.CHRONO).get());
                        CHRONO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        output.accept(BASIC_SPELLS.get(MagicElement.CELESTO).get());
                        CELESTO_SPELLS.values().forEach(spell -> output.accept(spell.get()));
                        // Scrolls follow all the spells, starting with the standalone hydro scroll
                        // and then each family's scroll map in the same element order used above.
                        output.accept(HYDRO_BURST_SCROLL.get());
                        HYDRO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                        PYRO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                        ECO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                        AERO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                        LUMO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                        FLUO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                        MYSTO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                        NECRO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                        CHRONO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                        CELESTO_SCROLLS.values().forEach(scroll -> output.accept(scroll.get()));
                    })
                    .build());

    static {
        // Static blocks and field initializers run in textual order, so this loop runs after every
        // field above has been created and before the constructor. The enhanced-for variable is
        // effectively final, so each supplier captures its own element. Names are built as element
        // id + "_page", "spell_" + id and "card_" + id.
        for (MagicElement element : MagicElement.values()) {
            PAGES.put(element, ITEMS.register(element.id() + "_page", () -> new PageItem(element, new Item.Properties().stacksTo(1))));
            // durability also caps the stack size at 1, so every basic spell is a single item that
            // wears down over SPELL_DURABILITY uses.
            BASIC_SPELLS.put(element, ITEMS.register("spell_" + element.id(), () -> new SpellItem(element, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            CARDS.put(element, ITEMS.register("card_" + element.id(), () -> new SpellCardItem(element, new Item.Properties().durability(SpellCardItem.CARD_DURABILITY))));
        }
        // Spell names use the same "spell_" prefix as the basic element spells, so ids must be
        // distinct across MagicElement and every spell enum, or registration fails on a duplicate
        // name.
        for (HydroSpell spell : HydroSpell.values()) {
            HYDRO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new HydroSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            // The scroll variant of the same spell: it stacks to 16, has no durability, and passes
            // true and the "Scroll of " prefix to the constructor.
            HYDRO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new HydroSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
        // The remaining loops repeat the hydro pattern for each spell family, each filling its own
        // pair of maps.
        for (PyroSpell spell : PyroSpell.values()) {
            PYRO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new PyroSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            PYRO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new PyroSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
        for (EcoSpell spell : EcoSpell.values()) {
            ECO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new EcoSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            ECO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new EcoSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
        for (AeroSpell spell : AeroSpell.values()) {
            AERO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new AeroSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            AERO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new AeroSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
        for (LumoSpell spell : LumoSpell.values()) {
            LUMO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new LumoSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            LUMO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new LumoSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
        for (FluoSpell spell : FluoSpell.values()) {
            FLUO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new FluoSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            FLUO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new FluoSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
        for (MystoSpell spell : MystoSpell.values()) {
            MYSTO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new MystoSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            MYSTO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new MystoSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
        for (NecroSpell spell : NecroSpell.values()) {
            NECRO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new NecroSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            NECRO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new NecroSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
        for (ChronoSpell spell : ChronoSpell.values()) {
            CHRONO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new ChronoSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            CHRONO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new ChronoSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
        for (CelestoSpell spell : CelestoSpell.values()) {
            CELESTO_SPELLS.put(spell, ITEMS.register("spell_" + spell.id(),
                    () -> new CelestoSpellItem(spell, new Item.Properties().durability(SpellUseHelper.SPELL_DURABILITY))));
            CELESTO_SCROLLS.put(spell, ITEMS.register("scroll_" + spell.id(),
                    () -> new CelestoSpellItem(spell, new Item.Properties().stacksTo(16), true, "Scroll of ")));
        }
    }

    /**
     * NeoForge passes the mod event bus to this constructor. The three listeners handle payload,
     * attribute and spawn registration, and each register call hooks a register into its registry
     * event; the game, not the order of these calls, decides which registry is filled first.
     */
    public Misaza(IEventBus modEventBus) {
        modEventBus.addListener(Misaza::registerPayloadHandlers);
        modEventBus.addListener(Misaza::registerEntityAttributes);
        modEventBus.addListener(Misaza::registerSpawnPlacements);
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
        MENUS.register(modEventBus);
        RECIPE_TYPES.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
    }

    /**
     * "1" is the network version, and both sides must report the same version for these payloads
     * to be accepted. playToClient handlers run on the receiving client and playToServer handlers
     * on the server.
     */
    private static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
                .playToClient(ReverseControlsPayload.TYPE, ReverseControlsPayload.STREAM_CODEC, (payload, context) -> {
                    // The distribution check keeps the reversed-controls countdown, set to the
                    // payload's tick count, from being touched on a dedicated server.
                    if (FMLEnvironment.dist == Dist.CLIENT) {
                        MisazaClientEvents.setReversedControlsTicks(payload.durationTicks());
                    }
                })
                .playToClient(AffinityPayload.TYPE, AffinityPayload.STREAM_CODEC, (payload, context) -> {
                    // enqueueWork moves the handling onto the receiving side's main thread before
                    // the affinity data is passed to AffinityPresentation.
                    context.enqueueWork(() -> {
                        if (FMLEnvironment.dist == Dist.CLIENT) {
                            AffinityPresentation.receive(payload);
                        }
                    });
                })
                .playToServer(AffinityJournalPayload.TYPE, AffinityJournalPayload.STREAM_CODEC, (payload, context) -> {
                    context.enqueueWork(() -> {
                        // context.player() is typed as Player; the pattern match narrows it to the
                        // ServerPlayer the helpers need and does nothing for any other kind of
                        // player.
                        Player sender = context.player();
                        if (sender instanceof ServerPlayer player) {
                            // The request carries no data of its own; the server simply answers by
                            // sending an AffinityPayload back to the player who asked.
                            AffinityPayload.send(player, false);
                        }
                    });
                })
                .playToServer(TorpedoDashPayload.TYPE, TorpedoDashPayload.STREAM_CODEC, (payload, context) -> {
                    context.enqueueWork(() -> {
                        Player sender = context.player();
                        if (sender instanceof ServerPlayer player) {
                            // The dash is only attempted; MisazaEvents decides whether it actually
                            // starts for this player.
                            MisazaEvents.tryStartHydroTorpedoDash(player);
                        }
                    });
                })
                .playToServer(SpellRoulettePayload.TYPE, SpellRoulettePayload.STREAM_CODEC, (payload, context) -> {
                    context.enqueueWork(() -> {
                        Player sender = context.player();
                        if (sender instanceof ServerPlayer player) {
                            MisazaEvents.tryCastSpellRoulette(player);
                        }
                    });
                });
    }

    /**
     * Every living entity type needs an attribute set before it can spawn, so both mob types
     * registered in this class get theirs here.
     */
    private static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ANCIENT_CHRONOMANCER.get(), AncientChronomancer.createAttributes().build());
        event.put(WIZARD.get(), WizardEntity.createAttributes().build());
    }

    /**
     * REPLACE overrides any placement already registered for these types. ON_GROUND with
     * MOTION_BLOCKING_NO_LEAVES picks spawn positions on solid ground and ignores leaf canopies.
     */
    private static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(
                ANCIENT_CHRONOMANCER.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Misaza::canAncientChronomancerSpawn,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
        // Structure spawns always pass; otherwise the combined block and sky light at the position
        // must be above 8, so a light level of 9 allows a spawn and 8 does not.
        event.register(
                WIZARD.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, spawnType, pos, random) ->
                        spawnType == MobSpawnType.STRUCTURE || level.getRawBrightness(pos, 0) > 8,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
    }

    /**
     * The three checks short-circuit in order: it must be night, then the vanilla monster spawn
     * rules that ignore light level must pass, and only then is the search for a floating time
     * chamber marker within 18 blocks of pos run.
     */
    private static boolean canAncientChronomancerSpawn(
            EntityType<AncientChronomancer> type,
            ServerLevelAccessor level,
            MobSpawnType spawnType,
            BlockPos pos,
            RandomSource random
    ) {
        return level.getLevel().isNight()
                && Monster.checkAnyLightMonsterSpawnRules(type, level, spawnType, pos, random)
                && MisazaEvents.isNearFloatingTimeChamberMarker(level.getLevel(), pos, 18);
    }
}
