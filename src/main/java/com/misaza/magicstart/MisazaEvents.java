/*
 * Server-side event handlers and helpers for a magic system built on elemental affinities and
 * timed spells. Each handler checks the entity and level it receives, then passes the event to
 * per-element logic. Effects on a single entity are stored as game-time deadlines, coordinates and
 * flags in that entity's persistent data under the string keys, and the player, entity and damage
 * handlers read them every tick or hit. Effects tied to an area, a block or a summon are objects
 * in static lists and maps, which onLevelTick advances for the matching level and drops once they
 * expire. Public start methods only write those deadlines or add entries, so a spell's behaviour
 * lives in the tick and damage handlers. onIncomingDamage runs its defensive checks in a fixed
 * order and stops at the first one that handles the hit.
 */
package com.misaza.magicstart;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredItem;

/*
 * Small state holders for timed areas, blocks, summons and spell effects,
 * along with the shared tag-name constants and static registries that the
 * event handlers use.
 */
/**
 * Static handlers for the "misaza" mod, registered through the event bus subscriber annotation.
 */
/**
 * Static event handlers in this class are registered on the bus for the misaza mod id.
 */
@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {

    /**
     * Weights used by rollStartingPage. The unbridled page counts once and each element counts
     * twelve times, so the total is 1 + 12 × the number of elements. With ten elements, for
     * example, the total is 121: the unbridled page comes up 1 time in 121 and each element 12
     * times in 121.
     */
    private static final int UNBRIDLED_WEIGHT = 1;
    private static final int ELEMENT_WEIGHT = 12;
    /**
     * tickAncientChronomancerSpawner only proceeds when game time is a multiple of this value. The
     * marker scan therefore runs at most once every 60 ticks, and only in the overworld at night.
     */
    private static final int CHRONOMANCER_SPAWN_CHECK_INTERVAL = 60;
    /**
     * Half-width of the cube searched for a time anchor block around each player. With 48 on every
     * axis the scan covers 97 × 97 × 97 positions, about 912,000 block reads per player per check.
     * The cost grows with the cube of this value.
     */
    private static final int CHRONOMANCER_MARKER_SCAN_RADIUS_XZ = 48;
    private static final int CHRONOMANCER_MARKER_SCAN_RADIUS_Y = 48;
    /**
     * Amount, in blocks, by which the marker's box is inflated when looking for a living
     * chronomancer that is already present. If one is found inside that box, no spawn happens.
     */
    private static final int CHRONOMANCER_NEARBY_RADIUS = 22;
    /**
     * These strings are stored tag names, and all of them share the "misaza." prefix. Renaming
     * one leaves any value written under the old name unread.
     */
    private static final String MYSTO_NEXT_EFFECT_TICK = "misaza.mysto_next_effect_tick";
    private static final String MYSTO_MAGNET_UNTIL = "misaza.mysto_magnet_until";
    private static final String MYSTO_SUBSTITUTION_UNTIL = "misaza.mysto_substitution_until";
    private static final String MYSTO_FLIGHT_UNTIL = "misaza.mysto_flight_until";
    private static final String MYSTO_FLIGHT_SLOWFALL_GIVEN = "misaza.mysto_flight_slowfall_given";
    /**
     * Lead time for mysto flight's slow falling: 20 * 20 = 400 ticks. When 400 or fewer ticks of
     * flight remain, tickMystomancy grants slow falling once, also for 400 ticks, so it lasts
     * beyond the moment flight is taken away.
     */
    private static final int MYSTO_FLIGHT_SLOWFALL_LEAD_TICKS = 20 * 20;
    private static final String MYSTO_SIZE_UNTIL = "misaza.mysto_size_until";
    private static final String MYSTO_SIZE_VALUE = "misaza.mysto_size_value";
    private static final String MYSTO_WILD_SAVE_COOLDOWN = "misaza.mysto_wild_save_cooldown";
    private static final String MYSTO_SPELL_ROULETTE_COOLDOWN = "misaza.mysto_spell_roulette_cooldown";
    /**
     * Integer block coordinates of the light block placed for lumo affinity. They pair with
     * LUMO_HAS_LIGHT and with a dimension string that placeLumomancyLight writes under a key
     * spelled out directly in that method.
     */
    private static final String LUMO_LIGHT_X = "misaza.lumo_light_x";
    private static final String LUMO_LIGHT_Y = "misaza.lumo_light_y";
    private static final String LUMO_LIGHT_Z = "misaza.lumo_light_z";
    private static final String LUMO_HAS_LIGHT = "misaza.lumo_has_light";
    private static final String LUMO_RADIANT_MARK_UNTIL = "misaza.lumo_radiant_mark_until";
    private static final String LUMO_PRISM_SHIELD_UNTIL = "misaza.lumo_prism_shield_until";
    private static final String HYDRO_WATER_WALK_UNTIL = "misaza.hydro_water_walk_until";
    private static final String HYDRO_SURF_UNTIL = "misaza.hydro_surf_until";
    private static final String HYDRO_SURF_X = "misaza.hydro_surf_x";
    private static final String HYDRO_SURF_Z = "misaza.hydro_surf_z";
    private static final String HYDRO_WATER_FORWARD_DOWN = "misaza.hydro_water_forward_down";
    private static final String HYDRO_WATER_FORWARD_TAPS = "misaza.hydro_water_forward_taps";
    private static final String HYDRO_WATER_FORWARD_LAST_TAP = "misaza.hydro_water_forward_last_tap";
    private static final String HYDRO_WATER_DASH_UNTIL = "misaza.hydro_water_dash_until";
    private static final String HYDRO_WATER_DASH_COOLDOWN = "misaza.hydro_water_dash_cooldown";
    private static final String HYDRO_WATER_DASH_X = "misaza.hydro_water_dash_x";
    private static final String HYDRO_WATER_DASH_Y = "misaza.hydro_water_dash_y";
    private static final String HYDRO_WATER_DASH_Z = "misaza.hydro_water_dash_z";
    private static final String PYRO_BLAZING_DASH_UNTIL = "misaza.pyro_blazing_dash_until";
    private static final String PYRO_RAGING_FLAME_UNTIL = "misaza.pyro_raging_flame_until";
    private static final String PYRO_DRAGONS_BREATH_UNTIL = "misaza.pyro_dragons_breath_until";
    private static final String PYRO_DRAGONS_BREATH_NEXT_HIT = "misaza.pyro_dragons_breath_next_hit";
    /**
     * Owner and target UUIDs are stored on the summoned mob itself. onTargetChanged only lets such
     * a mob lock onto the UUID stored as its target, and assignEcoMinions or assignNecroMinions
     * rewrite that target when the owner fights.
     */
    private static final String ECO_MINION_OWNER = "misaza.eco_minion_owner";
    private static final String ECO_MINION_TARGET = "misaza.eco_minion_target";
    private static final String NECRO_MINION_OWNER = "misaza.necro_minion_owner";
    private static final String NECRO_MINION_TARGET = "misaza.necro_minion_target";
    private static final String NECRO_DEATH_BOND_UNTIL = "misaza.necro_death_bond_until";
    private static final String NECRO_GHOST_FORM_UNTIL = "misaza.necro_ghost_form_until";
    /**
     * Game mode id saved before ghost form forces spectator mode. When the form ends,
     * tickNecromancy restores it through GameType.byId.
     */
    private static final String NECRO_GHOST_PREVIOUS_GAME_MODE = "misaza.necro_ghost_previous_game_mode";
    private static final String NECRO_SOUL_FORM_UNTIL = "misaza.necro_soul_form_until";
    private static final String NECRO_SOUL_SIGHT_UNTIL = "misaza.necro_soul_sight_until";
    /**
     * These keys are written when a hit is about to be lethal, and onPlayerClone copies them
     * across a death respawn. teleportToLastDeath later reads them to send the player back.
     */
    private static final String NECRO_LAST_DEATH_SET = "misaza.necro_last_death_set";
    private static final String NECRO_LAST_DEATH_DIM = "misaza.necro_last_death_dim";
    private static final String NECRO_LAST_DEATH_X = "misaza.necro_last_death_x";
    private static final String NECRO_LAST_DEATH_Y = "misaza.necro_last_death_y";
    private static final String NECRO_LAST_DEATH_Z = "misaza.necro_last_death_z";
    /**
     * Flag set when Death Step was removed from a dying player's drops. onPlayerRespawn hands the
     * item back once and clears the flag.
     */
    private static final String NECRO_RESTORE_DEATH_STEP = "misaza.necro_restore_death_step";
    private static final String NECRO_TURNED_FROM_OWNER = "misaza.necro_turned_from_owner";
    private static final String NECRO_TURNED_UNTIL = "misaza.necro_turned_until";
    private static final String NECRO_SOUL_FREEZE_UNTIL = "misaza.necro_soul_freeze_until";
    private static final String NECRO_SOUL_FREEZE_X = "misaza.necro_soul_freeze_x";
    private static final String NECRO_SOUL_FREEZE_Y = "misaza.necro_soul_freeze_y";
    private static final String NECRO_SOUL_FREEZE_Z = "misaza.necro_soul_freeze_z";
    private static final String CHRONO_FREEZE_UNTIL = "misaza.chrono_freeze_until";
    private static final String CHRONO_FREEZE_X = "misaza.chrono_freeze_x";
    private static final String CHRONO_FREEZE_Y = "misaza.chrono_freeze_y";
    private static final String CHRONO_FREEZE_Z = "misaza.chrono_freeze_z";
    /**
     * A projectile freeze stores the projectile's position, its motion at the moment of freezing
     * and its previous no-gravity flag. clearChronoFrozenProjectile uses them to restore the
     * flight exactly as it was.
     */
    private static final String CHRONO_PROJECTILE_FREEZE_UNTIL = "misaza.chrono_projectile_freeze_until";
    private static final String CHRONO_PROJECTILE_FREEZE_X = "misaza.chrono_projectile_freeze_x";
    private static final String CHRONO_PROJECTILE_FREEZE_Y = "misaza.chrono_projectile_freeze_y";
    private static final String CHRONO_PROJECTILE_FREEZE_Z = "misaza.chrono_projectile_freeze_z";
    private static final String CHRONO_PROJECTILE_FREEZE_DX = "misaza.chrono_projectile_freeze_dx";
    private static final String CHRONO_PROJECTILE_FREEZE_DY = "misaza.chrono_projectile_freeze_dy";
    private static final String CHRONO_PROJECTILE_FREEZE_DZ = "misaza.chrono_projectile_freeze_dz";
    private static final String CHRONO_PROJECTILE_FREEZE_GRAVITY = "misaza.chrono_projectile_freeze_gravity";
    private static final String CHRONO_LOOP_UNTIL = "misaza.chrono_loop_until";
    private static final String CHRONO_LOOP_NEXT = "misaza.chrono_loop_next";
    private static final String CHRONO_LOOP_X = "misaza.chrono_loop_x";
    private static final String CHRONO_LOOP_Y = "misaza.chrono_loop_y";
    private static final String CHRONO_LOOP_Z = "misaza.chrono_loop_z";
    private static final String CHRONO_TRICK_UNTIL = "misaza.chrono_trick_until";
    private static final String CHRONO_FORESIGHT_UNTIL = "misaza.chrono_foresight_until";
    private static final String CHRONO_IMPATIENT_UNTIL = "misaza.chrono_impatient_until";
    private static final String CHRONO_BEYOND_UNTIL = "misaza.chrono_beyond_until";
    private static final String CHRONO_BEYOND_START = "misaza.chrono_beyond_start";
    private static final String CHRONO_BEYOND_NEXT = "misaza.chrono_beyond_next";
    /**
     * Compound tag holding one sub-tag per anchor name. Each sub-tag has dim, x, y, z (where the
     * player stood) and block_x, block_y, block_z (the anchor block itself).
     */
    private static final String CHRONO_ANCHORS = "misaza.chrono_anchors";
    private static final String CHRONO_REWIND_SHIFT_DOWN = "misaza.chrono_rewind_shift_down";
    private static final String CHRONO_REWIND_LAST_SHIFT = "misaza.chrono_rewind_last_shift";
    private static final String CHRONO_REWIND_COOLDOWN = "misaza.chrono_rewind_cooldown";
    private static final String CELESTO_HUMAN_METEOR_UNTIL = "misaza.celesto_human_meteor_until";
    private static final String CELESTO_HUMAN_METEOR_START = "misaza.celesto_human_meteor_start";
    private static final String CELESTO_HUMAN_METEOR_ARMED = "misaza.celesto_human_meteor_armed";
    private static final String CELESTO_STORAGE_UNTIL = "misaza.celesto_storage_until";
    private static final String CELESTO_STORAGE_USED = "misaza.celesto_storage_used";
    private static final String CELESTO_SOLAR_DEFIANCE_COOLDOWN = "misaza.celesto_solar_defiance_cooldown";
    private static final String ECO_TUNNEL_SET = "misaza.eco_tunnel_set";
    private static final String ECO_TUNNEL_X = "misaza.eco_tunnel_x";
    private static final String ECO_TUNNEL_Y = "misaza.eco_tunnel_y";
    private static final String ECO_TUNNEL_Z = "misaza.eco_tunnel_z";
    private static final String ECO_TUNNEL_DIM = "misaza.eco_tunnel_dim";
    private static final String ECO_ROCK_SPIRAL_UNTIL = "misaza.eco_rock_spiral_until";
    private static final String ECO_BURROW_UNTIL = "misaza.eco_burrow_until";
    private static final String ECO_BURROW_NEXT_DOWN = "misaza.eco_burrow_next_down";
    private static final String ECO_BURROW_NEXT_UP = "misaza.eco_burrow_next_up";
    private static final String ECO_REBIRTH_COOLDOWN_UNTIL = "misaza.eco_rebirth_cooldown_until";
    private static final String ECO_STILL_X = "misaza.eco_still_x";
    private static final String ECO_STILL_Y = "misaza.eco_still_y";
    private static final String ECO_STILL_Z = "misaza.eco_still_z";
    private static final String ECO_STILL_TICKS = "misaza.eco_still_ticks";
    private static final String ECO_REPAIR_NEXT = "misaza.eco_repair_next";
    private static final String ECO_CROP_NEXT = "misaza.eco_crop_next";
    private static final String AERO_SUPERJUMP_READY = "misaza.aero_superjump_ready";
    private static final String AERO_SUPERJUMP_USED = "misaza.aero_superjump_used";
    private static final String AERO_DEFLECTING_GALE_UNTIL = "misaza.aero_deflecting_gale_until";
    private static final String FLUO_COUNTERSPELL_UNTIL = "misaza.fluo_counterspell_until";
    private static final String FLUO_WRONG_ONE_UNTIL = "misaza.fluo_wrong_one_until";
    private static final String FLUO_DECAYING_TOUCH_UNTIL = "misaza.fluo_decaying_touch_until";
    private static final String FLUO_TRANSFORMATION_TOUCH_UNTIL = "misaza.fluo_transformation_touch_until";
    private static final String FLUO_TRANSFORMATION_UNTIL = "misaza.fluo_transformation_until";
    private static final String FLUO_TRANSFORMATION_KIND = "misaza.fluo_transformation_kind";
    private static final String FLUO_TRANSFORMATION_VALUE = "misaza.fluo_transformation_value";
    private static final String FLUO_LUNAR_LINK_UNTIL = "misaza.fluo_lunar_link_until";
    private static final String FLUO_GREEDY_UNTIL = "misaza.fluo_greedy_until";
    private static final String FLUO_GREEDY_USED = "misaza.fluo_greedy_used";
    private static final String FLUO_LITERATURE_UNTIL = "misaza.fluo_literature_until";
    private static final String FLUO_LITERATURE_NEXT = "misaza.fluo_literature_next";
    private static final String FLUO_UNBRIDLED_UNTIL = "misaza.fluo_unbridled_until";
    private static final String FLUO_UNBRIDLED_CRASHED = "misaza.fluo_unbridled_crashed";
    /**
     * Unlike the data keys, this value is used as an entity tag through addTag and removeTag, and
     * it is public.
     */
    public static final String FLUO_REVERSED_CONTROLS = "misaza.fluo_reversed_controls";
    private static final String FLUO_REVERSED_CONTROLS_UNTIL = "misaza.fluo_reversed_controls_until";
    private static final String FLUO_IMPOSTOR_UNTIL = "misaza.fluo_impostor_until";
    private static final String FLUO_IMPOSTOR_START_X = "misaza.fluo_impostor_start_x";
    private static final String FLUO_IMPOSTOR_START_Y = "misaza.fluo_impostor_start_y";
    private static final String FLUO_IMPOSTOR_START_Z = "misaza.fluo_impostor_start_z";
    private static final String FLUO_IMPOSTOR_BREAK_ON_MOVE = "misaza.fluo_impostor_break_on_move";
    private static final String FLUO_SHADOW_SHIFT_DOWN = "misaza.fluo_shadow_shift_down";
    private static final String FLUO_SHADOW_LAST_SHIFT = "misaza.fluo_shadow_last_shift";
    private static final String FLUO_SHADOW_DASH_UNTIL = "misaza.fluo_shadow_dash_until";
    private static final String FLUO_SHADOW_DASH_COOLDOWN = "misaza.fluo_shadow_dash_cooldown";
    private static final String FLUO_SHADOW_DASH_X = "misaza.fluo_shadow_dash_x";
    private static final String FLUO_SHADOW_DASH_Y = "misaza.fluo_shadow_dash_y";
    private static final String FLUO_SHADOW_DASH_Z = "misaza.fluo_shadow_dash_z";
    private static final String FLUO_SHADOW_DASH_NIGHT = "misaza.fluo_shadow_dash_night";
    /**
     * These two markers are public and, unlike the keys above, carry no "misaza." prefix, so
     * they sit outside that namespace.
     */
    public static final String FLUO_IMPOSTOR_MARKER = "TM_IMPOSTOR";
    public static final String FLUO_TRANSFORMATION_MARKER = "TM_TRANSFORM";
    /**
     * Chunk keys (ChunkPos.toLong) of overworld chunks that onChunkLoad has already handled during
     * this run. Entries are only ever added, and the set lives in memory only, so after a restart
     * every stored chunk is checked one more time on its first load.
     */
    private static final Set<Long> MYSTOMITE_FALLBACK_CHUNKS = new HashSet<>();
    /**
     * For each caster, the UUIDs already struck during the current shadow dash, so each target is
     * damaged once per dash. startFluoShadowDash resets the set and tickFluoShadowDash removes it
     * once the dash is over.
     */
    private static final Map<UUID, Set<UUID>> FLUO_SHADOW_DASH_HITS = new HashMap<>();
    /**
     * For each player, position snapshots taken every 5 ticks and trimmed to the last 160 ticks,
     * oldest first. The entry is removed on logout or while the player lacks chrono affinity.
     */
    private static final Map<UUID, ArrayDeque<ChronoRewindPoint>> CHRONO_REWIND_HISTORY = new HashMap<>();
    /**
     * True only while onBlockBreak is running a chain or area break on this thread. A break event
     * that fires during that time returns early instead of starting a second chain.
     */
    private static final ThreadLocal<Boolean> CHAIN_BREAKING = ThreadLocal.withInitial(() -> false);
    private static final List<TemporaryBlock> TEMPORARY_BLOCKS = new ArrayList<>();
    private static final List<RestoreBlock> RESTORE_BLOCKS = new ArrayList<>();
    private static final List<TemporaryWaterArea> TEMPORARY_WATER_AREAS = new ArrayList<>();
    private static final List<DeathRainArea> DEATH_RAIN_AREAS = new ArrayList<>();
    private static final List<ChronoBubble> CHRONO_BUBBLES = new ArrayList<>();
    private static final List<TsunamiWave> TSUNAMI_WAVES = new ArrayList<>();
    private static final List<EcoThornField> ECO_THORN_FIELDS = new ArrayList<>();
    private static final List<EcoBloomBurst> ECO_BLOOM_BURSTS = new ArrayList<>();
    private static final List<EcoRockProjectile> ECO_ROCK_PROJECTILES = new ArrayList<>();
    private static final List<TimedSummon> TIMED_SUMMONS = new ArrayList<>();
    private static final List<AeroHurricane> AERO_HURRICANES = new ArrayList<>();
    private static final List<AeroLightningStrike> AERO_LIGHTNING_STRIKES = new ArrayList<>();
    private static final List<LumoCalmSong> LUMO_CALM_SONGS = new ArrayList<>();
    private static final List<BurningRainArea> BURNING_RAIN_AREAS = new ArrayList<>();
    private static final List<FlameTornado> FLAME_TORNADOES = new ArrayList<>();
    private static final List<CelestoGravityField> CELESTO_GRAVITY_FIELDS = new ArrayList<>();
    private static final List<CelestoStarfall> CELESTO_STARFALLS = new ArrayList<>();
    private static final Map<UUID, BurningAuraState> BURNING_AURAS = new HashMap<>();
    private static final Map<UUID, Long> HEATED_PICKAXE_UNTIL = new HashMap<>();
    private static final List<FluoMobTransformation> FLUO_MOB_TRANSFORMATIONS = new ArrayList<>();
    private static final List<FluoBlockTransformation> FLUO_BLOCK_TRANSFORMATIONS = new ArrayList<>();

    /**
     * A block placed for a limited time. At removeAt, onLevelTick turns the position to air only
     * if it still holds this block, so anything placed over it in the meantime is left alone.
     */
    private record TemporaryBlock(ServerLevel level, BlockPos pos, Block block, long removeAt) {}

    /**
     * A replaced block whose original state is written back at restoreAt, whatever the position
     * holds by then.
     */
    private record RestoreBlock(ServerLevel level, BlockPos pos, BlockState original, long restoreAt) {}

    /**
     * Box of water to clear: horizontalRadius on x and z around center, from center.y up to
     * center.y + height, both ends included.
     */
    private record TemporaryWaterArea(ServerLevel level, BlockPos center, int horizontalRadius, int height,
            long removeAt) {}

    /**
     * Active death-rain area. When game time reaches nextDamageAt, onLevelTick moves it 10 ticks
     * ahead and calls tickDeathRain; the area is dropped at endAt.
     */
    private static final class DeathRainArea {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        private long nextDamageAt;

        private DeathRainArea(ServerLevel level, UUID casterId, Vec3 center, int radius, long endAt, long nextDamageAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextDamageAt = nextDamageAt;
        }
    }

    /**
     * Time bubble. originals maps each shell position to the block state it replaced. entityStates
     * records which side of the shell each tracked entity started on, for enforceChronoBubbleSide.
     */
    private static final class ChronoBubble {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final Map<BlockPos, BlockState> originals;
        /**
         * Filled by startChronoBubble for entities present at cast time, and by
         * enforceChronoBubbleSide for newcomers first met outside. tickChronoBubble drops entries
         * whose entity is no longer loaded or alive.
         */
        private final Map<UUID, ChronoBubbleEntityState> entityStates = new HashMap<>();
        private final long endAt;

        private ChronoBubble(ServerLevel level, UUID casterId, Vec3 center, int radius, Map<BlockPos, BlockState> originals, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.originals = originals;
            this.endAt = endAt;
        }
    }

    /**
     * Moving wall of water or lava. Each step clears the previous blocks, places a new wall 3
     * blocks further along direction and increments step. onLevelTick runs one step every 2 ticks
     * and drops the wave once tickTsunami returns false.
     */
    private static final class TsunamiWave {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 origin;
        private final Vec3 direction;
        private final int maxSteps;
        private final boolean lava;
        /**
         * Fluid positions placed during the latest step; they are cleared at the start of the next
         * step.
         */
        private final List<BlockPos> lastBlocks = new ArrayList<>();
        private int step;
        private long nextStepAt;

        private TsunamiWave(ServerLevel level, UUID casterId, Vec3 origin, Vec3 direction, int step, int maxSteps, long nextStepAt, boolean lava) {
            this.level = level;
            this.casterId = casterId;
            this.origin = origin;
            this.direction = direction;
            this.step = step;
            this.maxSteps = maxSteps;
            this.nextStepAt = nextStepAt;
            this.lava = lava;
        }
    }

    /**
     * Thorn field that damages every living entity in its box except the caster, every 10 ticks
     * until endAt.
     */
    private static final class EcoThornField {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        private long nextDamageAt;

        private EcoThornField(ServerLevel level, UUID casterId, Vec3 center, int radius, long endAt, long nextDamageAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextDamageAt = nextDamageAt;
        }
    }

    /**
     * Flower burst built ring by ring. ring grows by one every 5 ticks from its start value until
     * it passes maxRing.
     */
    private static final class EcoBloomBurst {
        private final ServerLevel level;
        private final BlockPos center;
        private final int maxRing;
        private int ring;
        private long nextRingAt;

        private EcoBloomBurst(ServerLevel level, BlockPos center, int ring, int maxRing, long nextRingAt) {
            this.level = level;
            this.center = center;
            this.ring = ring;
            this.maxRing = maxRing;
            this.nextRingAt = nextRingAt;
        }
    }

    /**
     * Summoned entity discarded at removeAt if it is still alive. Only its UUID is held, so the
     * entity is looked up again in the level at that moment.
     */
    private record TimedSummon(ServerLevel level, UUID entityId, long removeAt) {}

    /**
     * Hurricane at a fixed center. onLevelTick ticks it every tick until endAt; tickAeroHurricane
     * draws it every tick but only pulls and damages on ticks divisible by 5.
     */
    private static final class AeroHurricane {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final double radius;
        private final long endAt;

        private AeroHurricane(ServerLevel level, UUID casterId, Vec3 center, double radius, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
        }
    }

    /**
     * Delayed lightning strike: held until strikeAt, then triggered once and removed.
     */
    private static final class AeroLightningStrike {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 target;
        private final long strikeAt;
        private final float damage;
        private final double radius;

        private AeroLightningStrike(ServerLevel level, UUID casterId, Vec3 target, long strikeAt, float damage, double radius) {
            this.level = level;
            this.casterId = casterId;
            this.target = target;
            this.strikeAt = strikeAt;
            this.damage = damage;
            this.radius = radius;
        }
    }

    /**
     * Holds only the end time. BURNING_AURAS maps the caster's UUID to this state, and
     * tickBurningAura removes the entry once game time reaches endAt.
     */
    private static final class BurningAuraState {
        private final long endAt;

        private BurningAuraState(long endAt) {
            this.endAt = endAt;
        }
    }

    /**
     * One rewind snapshot: dimension id as a string, position, view angles and the game time when
     * it was taken.
     */
    private static final class ChronoRewindPoint {
        private final String dimension;
        private final Vec3 position;
        private final float yRot;
        private final float xRot;
        private final long gameTime;

        private ChronoRewindPoint(String dimension, Vec3 position, float yRot, float xRot, long gameTime) {
            this.dimension = dimension;
            this.position = position;
            this.yRot = yRot;
            this.xRot = xRot;
            this.gameTime = gameTime;
        }
    }

    /**
     * Burning rain. startBurningRain always uses a radius of 7; three bolts fall every 2 ticks
     * until endAt.
     */
    private static final class BurningRainArea {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        private long nextBoltAt;

        private BurningRainArea(ServerLevel level, UUID casterId, Vec3 center, int radius,
                                long endAt, long nextBoltAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextBoltAt = nextBoltAt;
        }
    }

    /**
     * blackHole selects the stronger variant: radius 13 instead of 7, a harder pull, deeper
     * slowness, wither, and block breaking.
     */
    private static final class CelestoGravityField {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final boolean blackHole;
        private final long endAt;

        private CelestoGravityField(ServerLevel level, UUID casterId, Vec3 center,
                                    boolean blackHole, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.blackHole = blackHole;
            this.endAt = endAt;
        }
    }

    /**
     * Starfall: one star lands every 4 ticks at a random point within 7 blocks of center on each
     * horizontal axis, until endAt.
     */
    private static final class CelestoStarfall {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final long endAt;
        private long nextStarAt;

        private CelestoStarfall(ServerLevel level, UUID casterId, Vec3 center, long endAt, long nextStarAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.endAt = endAt;
            this.nextStarAt = nextStarAt;
        }
    }

    /**
     * Pool for random mob transformations, picked uniformly. With 24 entries, each has a 1 in 24
     * chance.
     */
    private static final EntityType<?>[] FLUO_TRANSFORMATION_MOBS = {
            EntityType.ZOMBIE,
            EntityType.SKELETON,
            EntityType.SPIDER,
            EntityType.CAVE_SPIDER,
            EntityType.CREEPER,
            EntityType.ENDERMAN,
            EntityType.BLAZE,
            EntityType.WITCH,
            EntityType.SLIME,
            EntityType.HUSK,
            EntityType.DROWNED,
            EntityType.STRAY,
            EntityType.PIG,
            EntityType.COW,
            EntityType.SHEEP,
            EntityType.CHICKEN,
            EntityType.WOLF,
            EntityType.FOX,
            EntityType.RABBIT,
            EntityType.FROG,
            EntityType.CAT,
            EntityType.BAT,
            EntityType.GOAT,
            EntityType.PANDA,
    };

    /**
     * Pool for random block transformations, picked uniformly from its 14 entries.
     */
    private static final Block[] FLUO_TRANSFORMATION_BLOCKS = {
            Blocks.DIRT,
            Blocks.GRASS_BLOCK,
            Blocks.STONE,
            Blocks.COBBLESTONE,
            Blocks.OAK_LOG,
            Blocks.OAK_LEAVES,
            Blocks.MOSS_BLOCK,
            Blocks.SAND,
            Blocks.GLASS,
            Blocks.BOOKSHELF,
            Blocks.AMETHYST_BLOCK,
            Blocks.SCULK,
            Blocks.BLACK_WOOL,
            Blocks.CRYING_OBSIDIAN,
    };

    /**
     * The class holds only static handlers and helpers, so it is never instantiated.
     */
    private MisazaEvents() {}

    // ── Player join: starter page ────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled; the client copy of the event returns here.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // This runs on every login, before the first-join check, so recipes added later are still
        // awarded to returning players.
        unlockTomeTableRecipes(player);

        // The starter page is given once per player. MagicState.markStarted records that on the
        // first login, and later logins return here.
        if (MagicState.hasStarted(player)) {
            return;
        }

        MagicState.markStarted(player);

        ItemStack page = rollStartingPage(player);
        // Inventory.add returns false when the stack does not fit completely; the page is then
        // dropped at the player's feet instead.
        if (!player.getInventory().add(page)) {
            player.drop(page, false);
        }

        player.displayClientMessage(
                Component.literal("A magic page has found its way into your inventory.")
                        .withStyle(ChatFormatting.LIGHT_PURPLE),
                false
        );
        player.level().playSound(
                null,
                player.blockPosition(),
                SoundEvents.BOOK_PAGE_TURN,
                SoundSource.PLAYERS,
                0.8f,
                1.0f
        );
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        // Opening a tome table menu awards the tome recipes again, covering recipes that appeared
        // after login.
        if (event.getEntity() instanceof ServerPlayer player
                && event.getContainer() instanceof TomeTableMenu) {
            unlockTomeTableRecipes(player);
        }
    }

    public static void unlockTomeTableRecipes(ServerPlayer player) {
        // Recipes are read through the server's recipe manager, so the method leaves at once
        // unless the player is in a ServerLevel.
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Any exception while gathering or awarding the recipes is caught and ignored, so neither
        // a login nor a menu opening is cut short by it.
        try {
            var recipeManager = serverLevel.getServer().getRecipeManager();
            var tomeRecipes = recipeManager.getAllRecipesFor(
                    Misaza.TOME_RECIPE_TYPE.get());
            if (!tomeRecipes.isEmpty()) {
                player.awardRecipes(tomeRecipes);
            }
        } catch (Exception e) {
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // On logout the lumo light block is removed so none is left behind where the player stood,
        // and the rewind history for that UUID is freed.
        if (event.getEntity() instanceof ServerPlayer player) {
            removeLumomancyLight(player);
            CHRONO_REWIND_HISTORY.remove(player.getUUID());
        }
    }

    // ── Per-tick: passive spell and affinity effects ─────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Every sub-tick below runs on every server player tick. Each one reads its own deadlines
        // from the player's persistent data and returns quickly when nothing of its kind is
        // active.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        tickHydromancyMovement(player);
        tickPyromancyMovement(player);
        tickEcoMovement(player);
        tickFluomancy(player);
        tickMystomancy(player);
        tickNecromancy(player);
        tickChronomancy(player);
        tickCelestomancy(player);
        tickBurningAura(player);
        tickMystomite(player);
        tickAeroAffinity(player);
        MagicState.tickMagicalSource(player);
        SpellUseHelper.checkTierAnnouncements(player);
        // Affinity effects mostly last 120 ticks but are refreshed every 40, so they never lapse
        // while the affinity holds. Only the first element, in MagicElement order, for which
        // hasAffinity is true gets applied.
        if (player.tickCount % 40 == 0) {
            syncCelestoFlight(player);
            for (MagicElement element : MagicElement.values()) {
                if (MagicState.hasAffinity(player, element)) {
                    applyAffinity(player, element);
                    break;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        long gameTime = level.getGameTime();
        tickAncientChronomancerSpawner(level, gameTime);

        if (!TEMPORARY_BLOCKS.isEmpty()) {
            var iterator = TEMPORARY_BLOCKS.iterator();
            while (iterator.hasNext()) {
                var entry = iterator.next();
                if (entry.level == level && gameTime >= entry.removeAt) {
                    // If the block was mined or replaced in the meantime, only the record is
                    // dropped and the new block stays.
                    if (level.getBlockState(entry.pos).is(entry.block)) {
                        level.setBlock(entry.pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                    iterator.remove();
                }
            }
        }

        if (!RESTORE_BLOCKS.isEmpty()) {
            var iterator = RESTORE_BLOCKS.iterator();
            while (iterator.hasNext()) {
                var entry = iterator.next();
                if (entry.level == level && gameTime >= entry.restoreAt) {
                    // The original state is written back regardless of what the position holds
                    // now.
                    level.setBlock(entry.pos, entry.original, Block.UPDATE_ALL);
                    iterator.remove();
                }
            }
        }

        if (!CHRONO_BUBBLES.isEmpty()) {
            var iterator = CHRONO_BUBBLES.iterator();
            while (iterator.hasNext()) {
                var bubble = iterator.next();
                if (bubble.level != level) {
                    continue;
                }
                // At endAt the shell blocks are restored and the bubble is removed. Until then,
                // the shell is kept intact and entity sides are enforced every tick.
                if (gameTime >= bubble.endAt) {
                    restoreChronoBubble(bubble);
                    iterator.remove();
                } else {
                    tickChronoBubble(bubble);
                }
            }
        }

        if (!TEMPORARY_WATER_AREAS.isEmpty()) {
            var iterator = TEMPORARY_WATER_AREAS.iterator();
            while (iterator.hasNext()) {
                var area = iterator.next();
                if (area.level == level && gameTime >= area.removeAt) {
                    clearWaterArea(area);
                    iterator.remove();
                }
            }
        }

        if (!DEATH_RAIN_AREAS.isEmpty()) {
            var iterator = DEATH_RAIN_AREAS.iterator();
            while (iterator.hasNext()) {
                var rain = iterator.next();
                if (rain.level != level) {
                    continue;
                }
                if (gameTime >= rain.endAt) {
                    iterator.remove();
                } else if (gameTime >= rain.nextDamageAt) {
                    // Damage pulses run every 10 ticks. The first pulse runs immediately, because
                    // startDeathRain sets nextDamageAt to the start time.
                    rain.nextDamageAt = gameTime + 10L;
                    tickDeathRain(rain);
                }
            }
        }

        if (!TSUNAMI_WAVES.isEmpty()) {
            var iterator = TSUNAMI_WAVES.iterator();
            while (iterator.hasNext()) {
                var wave = iterator.next();
                if (wave.level != level || gameTime < wave.nextStepAt) {
                    continue;
                }
                // The next step is scheduled before this one runs. A false result means the wave
                // has passed maxSteps and has already cleared its last fluid.
                wave.nextStepAt = gameTime + 2L;
                if (!tickTsunami(wave)) {
                    iterator.remove();
                }
            }
        }

        if (!ECO_THORN_FIELDS.isEmpty()) {
            var iterator = ECO_THORN_FIELDS.iterator();
            while (iterator.hasNext()) {
                var field = iterator.next();
                if (field.level != level) {
                    continue;
                }
                if (gameTime >= field.endAt) {
                    iterator.remove();
                } else if (gameTime >= field.nextDamageAt) {
                    field.nextDamageAt = gameTime + 10L;
                    tickEcoThornField(field);
                }
            }
        }

        if (!ECO_BLOOM_BURSTS.isEmpty()) {
            var iterator = ECO_BLOOM_BURSTS.iterator();
            while (iterator.hasNext()) {
                var bloom = iterator.next();
                if (bloom.level != level || gameTime < bloom.nextRingAt) {
                    continue;
                }
                // tickEcoBloomBurst sets nextRingAt itself, 5 ticks ahead, and returns false once
                // every ring has been placed.
                if (!tickEcoBloomBurst(bloom, gameTime)) {
                    iterator.remove();
                }
            }
        }

        if (!ECO_ROCK_PROJECTILES.isEmpty()) {
            var iterator = ECO_ROCK_PROJECTILES.iterator();
            while (iterator.hasNext()) {
                var proj = iterator.next();
                if (proj.level != level) continue;
                // Rock projectiles move one step on every level tick. A false result means the
                // rock struck something or travelled its full distance.
                if (!tickEcoRockProjectile(proj)) {
                    iterator.remove();
                }
            }
        }

        if (!TIMED_SUMMONS.isEmpty()) {
            var iterator = TIMED_SUMMONS.iterator();
            while (iterator.hasNext()) {
                var summon = iterator.next();
                if (summon.level != level || gameTime < summon.removeAt) {
                    continue;
                }
                // If the summon is unloaded or already dead, the lookup finds nothing to discard,
                // but the entry is dropped either way.
                var entity = level.getEntity(summon.entityId);
                if (entity != null && entity.isAlive()) {
                    entity.discard();
                }
                iterator.remove();
            }
        }

        if (!FLUO_MOB_TRANSFORMATIONS.isEmpty()) {
            var iterator = FLUO_MOB_TRANSFORMATIONS.iterator();
            while (iterator.hasNext()) {
                var transformation = iterator.next();
                if (transformation.level != level || gameTime < transformation.restoreAt) {
                    continue;
                }
                // The entry is dropped even when the restore finds no transformed mob to swap
                // back.
                restoreFluoMobTransformation(transformation);
                iterator.remove();
            }
        }

        if (!FLUO_BLOCK_TRANSFORMATIONS.isEmpty()) {
            var iterator = FLUO_BLOCK_TRANSFORMATIONS.iterator();
            while (iterator.hasNext()) {
                var transformation = iterator.next();
                if (transformation.level != level || gameTime < transformation.restoreAt) {
                    continue;
                }
                restoreFluoBlockTransformation(transformation);
                iterator.remove();
            }
        }

        if (!AERO_HURRICANES.isEmpty()) {
            var iterator = AERO_HURRICANES.iterator();
            while (iterator.hasNext()) {
                var hurricane = iterator.next();
                if (hurricane.level != level) {
                    continue;
                }
                if (gameTime >= hurricane.endAt) {
                    iterator.remove();
                } else {
                    // Visuals run every tick; pull and damage happen only on every fifth tick,
                    // inside tickAeroHurricane.
                    tickAeroHurricane(hurricane, gameTime);
                }
            }
        }

        if (!AERO_LIGHTNING_STRIKES.isEmpty()) {
            var iterator = AERO_LIGHTNING_STRIKES.iterator();
            while (iterator.hasNext()) {
                var strike = iterator.next();
                if (strike.level != level || gameTime < strike.strikeAt) {
                    continue;
                }
                // Each strike fires once, after its delay, and is then removed.
                triggerAeroLightningStrike(strike);
                iterator.remove();
            }
        }

        if (!LUMO_CALM_SONGS.isEmpty()) {
            var iterator = LUMO_CALM_SONGS.iterator();
            while (iterator.hasNext()) {
                var song = iterator.next();
                if (song.level != level) {
                    continue;
                }
                if (gameTime >= song.endAt) {
                    iterator.remove();
                } else if (gameTime >= song.nextPulseAt) {
                    // Pulses every 40 ticks; the first is due at once because startLumoCalmSong
                    // sets nextPulseAt to the start time.
                    song.nextPulseAt = gameTime + 40L;
                    tickLumoCalmSong(song);
                }
            }
        }

        if (!BURNING_RAIN_AREAS.isEmpty()) {
            var iterator = BURNING_RAIN_AREAS.iterator();
            while (iterator.hasNext()) {
                var rain = iterator.next();
                if (rain.level != level) {
                    continue;
                }
                if (gameTime >= rain.endAt) {
                    iterator.remove();
                } else if (gameTime >= rain.nextBoltAt) {
                    // Three bolts every 2 ticks until the area expires.
                    rain.nextBoltAt = gameTime + 2L;
                    tickBurningRain(rain);
                }
            }
        }

        if (!FLAME_TORNADOES.isEmpty()) {
            var iterator = FLAME_TORNADOES.iterator();
            while (iterator.hasNext()) {
                var tornado = iterator.next();
                if (tornado.level != level) {
                    continue;
                }
                if (gameTime >= tornado.endAt) {
                    iterator.remove();
                } else {
                    // Flame tornado visuals every tick; pull and damage only on ticks divisible by
                    // 4, inside tickFlameTornado.
                    tickFlameTornado(tornado, gameTime);
                }
            }
        }

        if (!CELESTO_GRAVITY_FIELDS.isEmpty()) {
            var iterator = CELESTO_GRAVITY_FIELDS.iterator();
            while (iterator.hasNext()) {
                var field = iterator.next();
                if (field.level != level) {
                    continue;
                }
                if (gameTime >= field.endAt) {
                    iterator.remove();
                } else {
                    // Gravity fields pull and draw every tick; their damage and block breaking are
                    // spaced out inside tickCelestoGravityField.
                    tickCelestoGravityField(field, gameTime);
                }
            }
        }

        if (!CELESTO_STARFALLS.isEmpty()) {
            var iterator = CELESTO_STARFALLS.iterator();
            while (iterator.hasNext()) {
                var starfall = iterator.next();
                if (starfall.level != level) {
                    continue;
                }
                if (gameTime >= starfall.endAt) {
                    iterator.remove();
                } else if (gameTime >= starfall.nextStarAt) {
                    // One star every 4 ticks; the first lands immediately because
                    // startCelestoStarfall sets nextStarAt to the start time.
                    starfall.nextStarAt = gameTime + 4L;
                    tickCelestoStarfall(starfall);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Fallback ore and wizard spawning are limited to the overworld.
        if (level.dimension() != Level.OVERWORLD) {
            return;
        }
        ChunkAccess chunk = event.getChunk();
        long chunkKey = chunk.getPos().toLong();
        // Chunks loaded from disk that were already handled in this run are skipped. Newly
        // generated chunks always pass this check, so their structures are looked at for wizards.
        if (!event.isNewChunk() && MYSTOMITE_FALLBACK_CHUNKS.contains(chunkKey)) {
            return;
        }
        MYSTOMITE_FALLBACK_CHUNKS.add(chunkKey);
        // Fallback ore is only seeded into chunks loaded from disk, not into chunks generated
        // during this load.
        if (!event.isNewChunk()) {
            seedMystomiteFallback(level, chunk);
        }
        // Each command block in the chunk, and each tower structure starting in it, can lead to a
        // wizard spawn, scheduled for later on the server.
        spawnWizardInTowerChunk(level, chunk);
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only item entities joining a server level are looked at; raw ore drops may be turned
        // into ingots by an active heated pickaxe.
        if (!(event.getEntity() instanceof ItemEntity item)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        convertHeatedPickaxeDrop(level, item);
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) {
            return;
        }
        if (!(hit.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // When a counterspell reflects the projectile back at its owner, the impact on the player
        // is canceled.
        if (reflectCounterspellProjectile(player, event.getProjectile())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only clones caused by death are handled. Just the last-death position and the Death Step
        // flag are copied over here; other persistent keys are not copied by this handler.
        if (!event.isWasDeath()) {
            return;
        }
        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();
        if (oldData.getBoolean("misaza.necro_last_death_set")) {
            newData.putBoolean("misaza.necro_last_death_set", true);
            newData.putString("misaza.necro_last_death_dim",
                    oldData.getString("misaza.necro_last_death_dim"));
            newData.putDouble("misaza.necro_last_death_x",
                    oldData.getDouble("misaza.necro_last_death_x"));
            newData.putDouble("misaza.necro_last_death_y",
                    oldData.getDouble("misaza.necro_last_death_y"));
            newData.putDouble("misaza.necro_last_death_z",
                    oldData.getDouble("misaza.necro_last_death_z"));
        }
        if (oldData.getBoolean("misaza.necro_restore_death_step")) {
            newData.putBoolean("misaza.necro_restore_death_step", true);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Gives back the Death Step spell removed from the drops, unless an equal stack is already
        // in the inventory. The flag is cleared first, so this happens once per death.
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.getPersistentData().getBoolean("misaza.necro_restore_death_step")) {
            return;
        }
        player.getPersistentData().putBoolean("misaza.necro_restore_death_step", false);
        ItemStack deathStep = Misaza.NECRO_SPELLS.get(NecroSpell.DEATH_STEP).get().getDefaultInstance();
        if (!player.getInventory().contains(deathStep)) {
            player.getInventory().add(deathStep);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // A non-player entity killed by a pyro-affinity player drops cooked food in place of raw
        // food.
        if (!(event.getEntity() instanceof ServerPlayer)
                && event.getSource().getEntity() instanceof ServerPlayer killer
                && MagicState.hasAffinity(killer, MagicElement.PYRO)) {
            cookFoodDrops(event.getDrops());
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Death Step never drops on a player's death. Every matching drop is removed, and the flag
        // is set so that onPlayerRespawn restores one copy.
        boolean deathStepDropped = false;
        Iterator<ItemEntity> iterator = event.getDrops().iterator();
        while (iterator.hasNext()) {
            ItemEntity item = iterator.next();
            ItemStack stack = item.getItem();
            if (stack.is(Misaza.NECRO_SPELLS.get(NecroSpell.DEATH_STEP).get())) {
                deathStepDropped = true;
                iterator.remove();
            }
        }

        if (deathStepDropped) {
            player.getPersistentData().putBoolean("misaza.necro_restore_death_step", true);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }

        // The freeze runs before deflection, and deflection skips frozen projectiles, so a frozen
        // projectile is never bent away.
        if (event.getEntity() instanceof Projectile projectile) {
            tickChronoFrozenProjectile(level, projectile);
            tickAeromancyProjectileDeflection(level, projectile);
        }

        if (event.getEntity() instanceof LivingEntity living) {
            tickNecroSoulFreeze(level, living);
            tickChronoFreeze(level, living);
            tickChronoLoop(level, living);
            tickTurnedUndead(level, living);
            tickAeroPressureDrop(level, living);
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Records the attacking player first, so kill credit and player-only drops still follow
        // even if later checks change or cancel the damage.
        if (event.getSource().getEntity() instanceof ServerPlayer attacker && event.getEntity() instanceof LivingEntity) {
            event.getEntity().setLastHurtByPlayer(attacker);
        }

        // Any incoming damage breaks a soul freeze, even when that damage is later canceled.
        clearNecroSoulFreeze(event.getEntity());

        applyRadiantMarkHealing(event);

        // The defensive checks run in a fixed order and the first one that handles the hit
        // returns, so earlier checks take precedence. For example, a prism shield absorbs a
        // projectile before tryFluoCounterspell further down is ever reached.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (tryLumoPrismShield(event, player)) {
                return;
            }
            if (tryFluoNaturalDamageImmunity(event, player)) {
                return;
            }
            if (tryChronoForesight(event, player)) {
                return;
            }
            if (tryChronoAffinityDodge(event, player)) {
                return;
            }
            if (tryCelestoSolarDefiance(event, player)) {
                return;
            }
            if (tryMystoWildMagicSave(event, player)) {
                return;
            }
            // The death position is stored only when the hit would kill and none of the checks
            // above has taken it. Later checks such as greedy, storage or rebirth may still
            // prevent the death, and the stored position then remains.
            if (event.getAmount() >= player.getHealth()) {
                rememberLastDeathPosition(player);
            }
            if (tryFluoCounterspell(event, player)) {
                return;
            }
            if (tryFluoWrongOne(event, player)) {
                return;
            }
            if (tryFluoGreedy(event, player)) {
                return;
            }
            if (tryCelestoStorage(event, player)) {
                return;
            }
            if (tryMystoSubstitution(event, player)) {
                return;
            }
            if (tryChronoTrick(event, player)) {
                return;
            }
            // Damage drag and death bond never cancel the hit, so the chain carries on to rock
            // spiral and rebirth.
            applyChronoDamageDrag(event, player);
            applyNecroDeathBond(event, player);
            if (tryRockSpiralReflect(event, player)) {
                return;
            }
            if (tryEcoRebirth(event, player)) {
                return;
            }
        }

        // Necro affinity turns a lethal hit into survival at 6 health or more, with weakness and
        // regeneration, unless the hit is a Mystomite sword melee. It only runs if no earlier
        // check returned.
        if (event.getEntity() instanceof ServerPlayer necroPlayer
                && MagicState.hasAffinity(necroPlayer, MagicElement.NECRO)
                && !isMystomiteSwordDamage(event)
                && event.getAmount() >= necroPlayer.getHealth()) {
            event.setCanceled(true);
            necroPlayer.setHealth(Math.max(necroPlayer.getHealth(), 6.0F));
            necroPlayer.invulnerableTime = Math.max(necroPlayer.invulnerableTime, 20);
            necroPlayer.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 1, true, false));
            necroPlayer.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1, true, false));
            return;
        }

        Entity sourceEntity = event.getSource().getEntity();
        Entity directEntity = event.getSource().getDirectEntity();
        // Everything below handles melee only: a living source that is not the victim itself and
        // did not strike through a projectile.
        if (!(sourceEntity instanceof LivingEntity livingAttacker)
                || event.getEntity() == sourceEntity
                || directEntity instanceof Projectile) {
            return;
        }

        if (livingAttacker instanceof ServerPlayer attackingPlayer) {
            applyMystomiteSwordHit(attackingPlayer, event.getEntity());
            // A transformation touch replaces the hit entirely: the damage is canceled and none of
            // the on-hit effects below run.
            if (tryFluoTransformationTouch(attackingPlayer, event.getEntity())) {
                event.setCanceled(true);
                return;
            }
            applyFluoTransformationAttack(attackingPlayer, event.getEntity(), event);
            applyDecayingTouch(attackingPlayer, event.getEntity());
            assignEcoMinions(attackingPlayer, event.getEntity());
            assignNecroMinions(attackingPlayer, event.getEntity());
            applyRagingFlameHit(attackingPlayer, event.getEntity());
            applyMeleeProc(attackingPlayer, event.getEntity());
        }

        // When a player is hit in melee, their minions turn on the attacker, and their own raging
        // flame and affinity procs strike back at it.
        if (event.getEntity() instanceof ServerPlayer victimPlayer) {
            assignEcoMinions(victimPlayer, livingAttacker);
            assignNecroMinions(victimPlayer, livingAttacker);
            applyRagingFlameHit(victimPlayer, livingAttacker);
            applyMeleeProc(victimPlayer, livingAttacker);
        }
    }

    private static void applyRadiantMarkHealing(LivingIncomingDamageEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)
                || !(event.getSource().getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        // The attacker of a marked target heals 35% of the incoming amount, clamped to 1–4. For 10
        // damage the attacker heals 3.5; for 20 damage, 4; for 2 damage, 1.
        if (event.getEntity().getPersistentData().getLong("misaza.lumo_radiant_mark_until") > level.getGameTime()) {
            attacker.heal(Math.min(4.0F, Math.max(1.0F, event.getAmount() * 0.35F)));
            level.sendParticles(ParticleTypes.END_ROD, attacker.getX(), attacker.getY() + 1.0D, attacker.getZ(),
                    12, 0.35D, 0.35D, 0.35D, 0.03D);
        }
    }

    private static boolean tryLumoPrismShield(LivingIncomingDamageEvent event, ServerPlayer player) {
        // Only acts while the shield's deadline is ahead and only for hits whose direct entity is
        // a projectile. The projectile is discarded, not sent back.
        if (player.getPersistentData().getLong("misaza.lumo_prism_shield_until") <= player.serverLevel().getGameTime()) {
            return false;
        }
        Entity direct = event.getSource().getDirectEntity();
        if (!(direct instanceof Projectile)) {
            return false;
        }
        event.setCanceled(true);
        direct.discard();
        player.heal(2.0F);
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 80, 0, true, false));
        player.serverLevel().sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0D, player.getZ(),
                35, 0.8D, 0.8D, 0.8D, 0.08D);
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.0F, 1.2F);
        return true;
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers /misaza_chrono_anchor with menu, create <name> and return <name>. The
        // requirement admits only player sources, and greedyString takes the rest of the line as
        // the name, spaces included.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("misaza_chrono_anchor")
                .requires(source -> source.getEntity() instanceof ServerPlayer)
                .then(Commands.literal("menu").executes(ctx -> {
                    openChronoAnchorMenu(ctx.getSource().getPlayerOrException());
                    return 1;
                }))
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> {
                            createChronoAnchor(ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name"));
                            return 1;
                        })))
                .then(Commands.literal("return")
                        .then(Commands.argument("name", StringArgumentType.greedyString()).executes(ctx -> {
                            returnToChronoAnchor(ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name"));
                            return 1;
                        })));
        event.getDispatcher().register(root);
    }

    @SubscribeEvent
    public static void onTargetChanged(LivingChangeTargetEvent event) {
        LivingEntity target = event.getNewAboutToBeSetTarget();
        // Minions may only target their assigned enemy; clearing a target (null) is always
        // allowed. Each of the first two checks returns right after canceling.
        if (event.getEntity() instanceof Mob ecoMob && isEcoMinion(ecoMob) && !isAllowedEcoMinionTarget(ecoMob, target)) {
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof Mob necroMob && isNecroMinion(necroMob) && !isAllowedNecroMinionTarget(necroMob, target)) {
            event.setCanceled(true);
            return;
        }
        // Undead mobs never pick a necro-affinity player as their target.
        if (target instanceof ServerPlayer player
                && MagicState.hasAffinity(player, MagicElement.NECRO)
                && event.getEntity() instanceof Mob undeadMob
                && undeadMob.getType().is(EntityTypeTags.UNDEAD)) {
            event.setCanceled(true);
        }
        // A hydro-affinity player whose eyes are under water is ignored by mobs that are in water,
        // unless that mob was hurt by the player within the last 400 ticks.
        if (target instanceof ServerPlayer hydroPlayer
                && MagicState.hasAffinity(hydroPlayer, MagicElement.HYDRO)
                && hydroPlayer.isEyeInFluid(FluidTags.WATER)
                && event.getEntity() instanceof Mob waterMob
                && waterMob.isInWater()
                && !wasRecentlyAttackedBy(waterMob, hydroPlayer)) {
            event.setCanceled(true);
        }
        // A turned undead refuses to target its owner until necro_turned_until has passed.
        if (target instanceof ServerPlayer ownerPlayer
                && event.getEntity() instanceof Mob turnedMob
                && turnedMob.getPersistentData().hasUUID("misaza.necro_turned_from_owner")
                && turnedMob.getPersistentData().getUUID("misaza.necro_turned_from_owner").equals(ownerPlayer.getUUID())
                && turnedMob.getPersistentData().getLong("misaza.necro_turned_until") > turnedMob.level().getGameTime()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        // Eco affinity can harvest any block that isOre accepts, regardless of the tool in hand.
        if (MagicState.hasAffinity(event.getEntity(), MagicElement.ECO) && isOre(event.getTargetBlock())) {
            event.setCanHarvest(true);
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // The Mystomite pickaxe sets a minimum speed of 140 on ores and 80 on other pickaxe
        // blocks, and returns before the affinity boosts below can apply.
        if (event.getEntity().getMainHandItem().is(Misaza.MYSTOMITE_PICKAXE.get()) && event.getState().is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            event.setNewSpeed(Math.max(event.getNewSpeed(), isOre(event.getState()) ? 140.0F : 80.0F));
            return;
        }

        if (event.getEntity().isInWater() && MagicState.hasAffinity(event.getEntity(), MagicElement.HYDRO)) {
            // Hydro affinity in water multiplies break speed by 24 with a minimum of 28. Eco
            // affinity then sets a minimum of 8 on ores. Both can apply, in this order.
            event.setNewSpeed(Math.max(event.getNewSpeed() * 24.0F, 28.0F));
        }
        if (MagicState.hasAffinity(event.getEntity(), MagicElement.ECO) && isOre(event.getState())) {
            event.setNewSpeed(Math.max(event.getNewSpeed(), 8.0F));
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Shell blocks of an active time bubble cannot be broken by anyone.
        if (event.getLevel() instanceof ServerLevel level && isChronoBubbleBlock(level, event.getPos())) {
            event.setCanceled(true);
            return;
        }

        // A transformed player cannot break blocks, except in enderman form.
        if (event.getPlayer() instanceof ServerPlayer player && isFluoTransformationBuildBlocked(player)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.literal("This transformed body cannot break blocks.")
                    .withStyle(ChatFormatting.DARK_GRAY), true);
            return;
        }

        // CHAIN_BREAKING blocks a nested chain while one is already running. Only server players
        // in server levels can start a chain.
        if (CHAIN_BREAKING.get()
                || !(event.getPlayer() instanceof ServerPlayer breakingPlayer)
                || !(event.getLevel() instanceof ServerLevel chainLevel)) {
            return;
        }

        BlockState brokenState = event.getState();
        ItemStack held = breakingPlayer.getMainHandItem();
        // Four triggers are possible: eco affinity on logs or ores, the Mystomite axe on logs, the
        // pickaxe on ores, and the shovel on shovel blocks. If the shovel applies, it takes
        // precedence over the others.
        boolean ecoChain = MagicState.hasAffinity(breakingPlayer, MagicElement.ECO)
                && (brokenState.is(BlockTags.LOGS) || isOre(brokenState));
        boolean mystomiteAxe = held.is(Misaza.MYSTOMITE_AXE.get()) && brokenState.is(BlockTags.LOGS);
        boolean mystomitePickaxe = held.is(Misaza.MYSTOMITE_PICKAXE.get()) && isOre(brokenState);
        boolean mystomiteShovel = held.is(Misaza.MYSTOMITE_SHOVEL.get()) && brokenState.is(BlockTags.MINEABLE_WITH_SHOVEL);
        if (!ecoChain && !mystomiteAxe && !mystomitePickaxe && !mystomiteShovel) {
            return;
        }

        CHAIN_BREAKING.set(true);
        try {
            if (mystomiteShovel) {
                // The shovel clears the 3×3 layer around the origin but leaves the origin block to
                // the normal break, so the event is not canceled.
                breakShovelArea(chainLevel, breakingPlayer, event.getPos(), brokenState);
            } else {
                // breakConnected destroys the origin too, since it is the first position visited,
                // so the event is canceled to avoid a second break of the same block. Logs allow
                // up to 160 visited positions, ores up to 96.
                int limit = brokenState.is(BlockTags.LOGS) ? 160 : 96;
                breakConnected(chainLevel, breakingPlayer, event.getPos(), brokenState, limit);
                event.setCanceled(true);
            }
        } finally {
            // Reset in finally so that an exception does not leave chain breaking disabled on this
            // thread.
            CHAIN_BREAKING.set(false);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // A transformed player cannot place blocks, except in enderman form.
        if (event.getEntity() instanceof ServerPlayer player && isFluoTransformationBuildBlocked(player)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.literal("This transformed body cannot place blocks.")
                    .withStyle(ChatFormatting.DARK_GRAY), true);
        }
    }

    @SubscribeEvent
    public static void onBlockMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isFluoTransformationBuildBlocked(player)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.literal("This transformed body cannot place blocks.")
                    .withStyle(ChatFormatting.DARK_GRAY), true);
        }
    }

    @SubscribeEvent
    public static void onBlockToolModification(BlockEvent.BlockToolModificationEvent event) {
        // Only real (not simulated) tilling with the Mystomite hoe, by a server player, is handled
        // here.
        if (event.isSimulated()
                || !(event.getLevel() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)
                || !event.getHeldItemStack().is(Misaza.MYSTOMITE_HOE.get())
                || event.getItemAbility() != ItemAbilities.HOE_TILL) {
            return;
        }

        BlockPos origin = event.getPos();
        // Tills the 3×3 area around and including the clicked block. Each block changes only if
        // the block above it is air and it is grass, dirt, path or coarse dirt; the event's own
        // result is not changed here.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-1, 0, -1), origin.offset(1, 0, 1))) {
            if (level.getBlockState(pos.above()).isAir()) {
                BlockState state = level.getBlockState(pos);
                if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.DIRT_PATH) || state.is(Blocks.COARSE_DIRT)) {
                    level.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack stack = event.getCrafting();
        // A crafted spell card is bound to the crafting player when it needs binding.
        if (event.getEntity() instanceof ServerPlayer cardPlayer && stack.getItem() instanceof SpellCardItem card) {
            card.bindIfNeeded(stack, cardPlayer);
        }
        // Mysto affinity enchants crafted equipment, and lumo affinity blesses crafted food. Both
        // checks look at the result stack.
        if (event.getEntity() instanceof ServerPlayer player && MagicState.hasAffinity(player, MagicElement.MYSTO)) {
            enchantCraftedEquipment(player, stack);
        }
        if (MagicState.hasAffinity(event.getEntity(), MagicElement.LUMO)) {
            blessFood(stack);
        }
    }

    @SubscribeEvent
    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        // Smelted food is blessed for lumo affinity as well.
        if (MagicState.hasAffinity(event.getEntity(), MagicElement.LUMO)) {
            blessFood(event.getSmelting());
        }
    }

    // The unbridled page has weight 1, each element's page weight 12.
    private static ItemStack rollStartingPage(ServerPlayer player) {
        // roll 0 gives the unbridled page. Rolls 1–12 map to element index 0, rolls 13–24 to index
        // 1, and so on, because (roll − 1) / 12 is integer division.
        int total = UNBRIDLED_WEIGHT + MagicElement.values().length * ELEMENT_WEIGHT;
        int roll = player.getRandom().nextInt(total);
        if (roll < UNBRIDLED_WEIGHT) {
            return Misaza.UNBRIDLED_PAGE.get().getDefaultInstance();
        }
        MagicElement element = MagicElement.values()[(roll - UNBRIDLED_WEIGHT) / ELEMENT_WEIGHT];
        return Misaza.PAGES.get(element).get().getDefaultInstance();
    }

    private static void applyAffinity(ServerPlayer player, MagicElement element) {
        // Effects here pass ambient true and visible false, which hides their particles. They are
        // refreshed every 40 ticks, so the 120-tick durations never run out while the affinity
        // holds.
        switch (element) {
            case HYDRO -> {
                player.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 120, 0, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 120, 0, true, false));
                if (player.isInWater()) {
                    player.heal(1.0F);
                    // In water: haste III, strength III and resistance IV, since amplifier n means
                    // level n + 1.
                    player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 120, 2, true, false));
                    player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, 2, true, false));
                    player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 3, true, false));
                }
            }
            case PYRO -> {
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 120, 0, true, false));
                if (player.isInLava()) {
                    player.heal(1.0F);
                }
            }
            case ECO -> player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 120, 0, true, false));
            case AERO -> {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 1, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, true, false));
                if (player.level().isRainingAt(player.blockPosition())) {
                    player.heal(1.0F);
                }
            }
            case LUMO -> {
                player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 300, 0, true, false));
                // Night vision for 300 ticks, plus a light block at the player's position that
                // moves with them.
                placeLumomancyLight(player);
            }
            case NECRO -> player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 0, true, false));
            case MYSTO -> maintainMystomancyEffect(player);
            case FLUO -> {
                // Fluo affinity clears every harmful effect each 40 ticks, and adds regeneration
                // at night.
                removeHarmfulEffects(player);
                if (player.serverLevel().isNight()) {
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 0, true, false));
                }
            }
            case CHRONO -> player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 120, 0, true, false));
            case CELESTO -> {
                player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 120, 0, true, false));
                // Celesto affinity always gets water breathing, then the moon boost at night or
                // the day boost on new-moon days.
                applyCelestomancyMoonBoost(player);
                applyCelestomancyDayBoost(player);
            }
            default -> {
            }
        }
    }

    private static void cookFoodDrops(Collection<ItemEntity> drops) {
        for (ItemEntity item : drops) {
            // cookedDrop returns EMPTY for anything it does not cook, which leaves that drop
            // unchanged.
            ItemStack cooked = cookedDrop(item.getItem());
            if (!cooked.isEmpty()) {
                item.setItem(cooked);
            }
        }
    }

    /**
     * Flame tornado at a fixed origin; startFlameTornado always uses radius 5. Entities within
     * radius + 2 are pulled in, and those within radius are damaged and set alight.
     */
    private static final class FlameTornado {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 origin;
        private final double radius;
        private final long endAt;

        private FlameTornado(ServerLevel level, UUID casterId, Vec3 origin, double radius, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.origin = origin;
            this.radius = radius;
            this.endAt = endAt;
        }
    }

    private static ItemStack cookedDrop(ItemStack stack) {
        // Only the listed raw foods have cooked forms. The count is kept, and only the custom name
        // is carried over, not any other component.
        ItemStack cooked = ItemStack.EMPTY;
        if (stack.is(Items.BEEF)) {
            cooked = new ItemStack(Items.COOKED_BEEF, stack.getCount());
        } else if (stack.is(Items.PORKCHOP)) {
            cooked = new ItemStack(Items.COOKED_PORKCHOP, stack.getCount());
        } else if (stack.is(Items.CHICKEN)) {
            cooked = new ItemStack(Items.COOKED_CHICKEN, stack.getCount());
        } else if (stack.is(Items.MUTTON)) {
            cooked = new ItemStack(Items.COOKED_MUTTON, stack.getCount());
        } else if (stack.is(Items.RABBIT)) {
            cooked = new ItemStack(Items.COOKED_RABBIT, stack.getCount());
        } else if (stack.is(Items.COD)) {
            cooked = new ItemStack(Items.COOKED_COD, stack.getCount());
        } else if (stack.is(Items.SALMON)) {
            cooked = new ItemStack(Items.COOKED_SALMON, stack.getCount());
        } else if (stack.is(Items.POTATO)) {
            cooked = new ItemStack(Items.BAKED_POTATO, stack.getCount());
        } else if (stack.is(Items.KELP)) {
            cooked = new ItemStack(Items.DRIED_KELP, stack.getCount());
        }

        if (cooked.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (stack.has(DataComponents.CUSTOM_NAME)) {
            cooked.set(DataComponents.CUSTOM_NAME, stack.get(DataComponents.CUSTOM_NAME));
        }
        return cooked;
    }

    private static void applyCelestomancyMoonBoost(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        if (!level.isNight()) {
            return;
        }
        int power = celestomancyMoonPower(level);
        if (power <= 0) {
            return;
        }
        // Moon power 4 jumps to amplifier 5 (level VI); powers 3, 2 and 1 give amplifiers 2, 1 and
        // 0. At phase 1 or 7 the power is 3, so strength, speed and resistance are at level III.
        int amplifier = power == 4 ? 5 : power - 1;
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 120, amplifier, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, amplifier, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, amplifier, true, false));
    }

    private static void applyCelestomancyDayBoost(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Only in daytime on moon phase 4, which is the phase where celestomancyMoonPower gives 0.
        if (level.isNight() || level.getMoonPhase() != 4) {
            return;
        }
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 0, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 0, true, false));
    }

    // Power ranges from 4 at full moon (phase 0) down to 0 at new moon (phase 4).
    private static int celestomancyMoonPower(ServerLevel level) {
        int phase = level.getMoonPhase();
        // Examples: phase 6 gives min(6, 2) = 2, so power 2; phase 0 gives power 4; phase 4 gives
        // power 0.
        int distanceFromFull = Math.min(phase, 8 - phase);
        return Math.max(0, 4 - distanceFromFull);
    }

    public static void startMystomancyCycle(ServerPlayer player) {
        // Grants the first random effect now and schedules the next one 6000 ticks later, through
        // the shared next-effect key.
        grantMystomancyEffect(player, player.serverLevel().getGameTime());
    }

    public static boolean hurtWithSpell(LivingEntity target, ServerPlayer caster, float amount) {
        // Marks the caster as last attacker so kills are credited to them, then deals indirect
        // magic damage with the caster as both direct and causing entity. Returns whether hurt
        // accepted the damage.
        target.setLastHurtByPlayer(caster);
        return target.hurt(caster.serverLevel().damageSources().indirectMagic(caster, caster), amount);
    }

    public static DamageSource spellDamage(ServerLevel level, ServerPlayer caster) {
        return level.damageSources().indirectMagic(caster, caster);
    }

    public static void markRadiant(LivingEntity target, int durationTicks) {
        if (target.level() instanceof ServerLevel level) {
            CompoundTag data = target.getPersistentData();
            // Until this game time, damage dealt to the marked target heals whoever dealt it; see
            // applyRadiantMarkHealing.
            data.putLong("misaza.lumo_radiant_mark_until", level.getGameTime() + durationTicks);
        }
    }

    public static void startLumoPrismShield(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.lumo_prism_shield_until", player.serverLevel().getGameTime() + durationTicks);
    }

    public static void burstTemporaryWater(ServerLevel level, BlockPos center) {
        // Water is placed in a ring 4 blocks above center, at offsets whose horizontal distance is
        // from 1.5 to 3.4. For example (2, 0) at 2.0 is used, while (1, 1) at 1.41 and (3, 2) at
        // 3.61 are skipped. The water is removed after 60 ticks if it is still there.
        long removeAt = level.getGameTime() + 60L;
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                double distance = Math.sqrt(x * x + z * z);
                if (distance < 1.5 || distance > 3.4) {
                    continue;
                }
                BlockPos pos = center.offset(x, 4, z);
                if (!level.getBlockState(pos).canBeReplaced()) {
                    continue;
                }
                level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
                TEMPORARY_BLOCKS.add(new TemporaryBlock(level, pos.immutable(), Blocks.WATER, removeAt));
            }
        }
    }

    public static void startWaterWalk(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.hydro_water_walk_until", player.serverLevel().getGameTime() + ticks);
    }

    public static boolean tryStartHydroTorpedoDash(ServerPlayer player) {
        // Needs hydro affinity, an expired cooldown and eyes under water. A blocked cast returns
        // false, and only the water check tells the player why.
        if (!MagicState.hasAffinity(player, MagicElement.HYDRO)) {
            return false;
        }
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        if (data.getLong("misaza.hydro_water_dash_cooldown") > now) {
            return false;
        }
        if (!player.isEyeInFluid(FluidTags.WATER)) {
            player.displayClientMessage(Component.literal("Torpedo Dash needs open water.").withStyle(ChatFormatting.AQUA), true);
            return false;
        }
        startHydroWaterDash(player, data, now);
        return true;
    }

    public static boolean tryCastSpellRoulette(ServerPlayer player) {
        if (!MagicState.hasAffinity(player, MagicElement.MYSTO)) {
            return false;
        }
        // A silenced player cannot use the roulette, and no cooldown is set.
        if (MagicState.isSilenced(player)) {
            player.displayClientMessage(Component.literal("Your magic is silenced.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return false;
        }
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        if (data.getLong("misaza.mysto_spell_roulette_cooldown") > now) {
            return false;
        }
        // Only rookie spells that are not on cooldown can be rolled. With an empty pool the cast
        // fails and no cooldown starts.
        List<Item> pool = rookieSpellRoulettePool(player);
        if (pool.isEmpty()) {
            player.displayClientMessage(Component.literal("Spell Roulette finds no ready rookie spell.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return false;
        }

        Item selected = pool.get(player.getRandom().nextInt(pool.size()));
        ItemStack originalOffhand = player.getOffhandItem().copy();
        ItemStack rouletteStack = selected.getDefaultInstance();
        // Remembers whether the card-casting tag was already present, so the finally block removes
        // it only if this call added it.
        boolean hadCardCasting = player.getTags().contains("misaza.magic.card_casting");
        // Casts the chosen spell from a temporary offhand stack; the real offhand is always restored.
        try {
            // The rolled spell's use is invoked with its stack in the offhand. The real offhand
            // was copied beforehand and is put back in finally, whether the cast succeeds, fizzles
            // or throws.
            player.setItemInHand(InteractionHand.OFF_HAND, rouletteStack);
            player.addTag("misaza.magic.card_casting");
            InteractionResultHolder<ItemStack> result = rouletteStack.getItem().use(player.serverLevel(), player, InteractionHand.OFF_HAND);
            if (result.getResult() != InteractionResult.FAIL) {
                // The 600-tick roulette cooldown starts only when the spell did not return FAIL.
                data.putLong("misaza.mysto_spell_roulette_cooldown", now + 600L);
                player.displayClientMessage(Component.literal("Spell Roulette casts " + rouletteStack.getHoverName().getString() + ".")
                        .withStyle(ChatFormatting.LIGHT_PURPLE), true);
                player.serverLevel().sendParticles(ParticleTypes.WITCH, player.getX(), player.getY() + 1.0, player.getZ(), 36, 0.6, 0.8, 0.6, 0.08);
                player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.7f, 1.35f);
                return true;
            }
            player.displayClientMessage(Component.literal("Spell Roulette fizzles.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE), true);
            return false;
        } finally {
            if (!hadCardCasting) {
                player.removeTag("misaza.magic.card_casting");
            }
            player.setItemInHand(InteractionHand.OFF_HAND, originalOffhand);
        }
    }

    private static List<Item> rookieSpellRoulettePool(ServerPlayer player) {
        // Collects from the basic spell map and all ten element maps. The id passed to isRookie is
        // "spell_" followed by each key's id().
        List<Item> pool = new ArrayList<>();
        for (var entry : Misaza.BASIC_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.HYDRO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.PYRO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.ECO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.AERO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.LUMO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.FLUO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.MYSTO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.NECRO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.CHRONO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        for (var entry : Misaza.CELESTO_SPELLS.entrySet()) {
            addRookieSpell(pool, player, "spell_" + entry.getKey().id(), entry.getValue());
        }
        return pool;
    }

    private static void addRookieSpell(List<Item> pool, ServerPlayer player, String spellId, DeferredItem<? extends Item> item) {
        Item spellItem = item.get();
        // Cooldowns are checked on the spell item itself, so a spell the player recently cast is
        // left out of the pool.
        if (SpellUseHelper.isRookie(spellId) && !player.getCooldowns().isOnCooldown(spellItem)) {
            pool.add(spellItem);
        }
    }

    public static void startSurf(ServerPlayer player, Vec3 direction, int ticks) {
        // The surf direction is flattened to horizontal; a near-vertical direction falls back to
        // +Z. Only the unit x and z are stored.
        Vec3 flat = new Vec3(direction.x, 0, direction.z);
        if (flat.lengthSqr() < 0.01) {
            flat = new Vec3(0, 0, 1);
        }
        flat = flat.normalize();
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.hydro_surf_until", player.serverLevel().getGameTime() + ticks);
        data.putDouble("misaza.hydro_surf_x", flat.x);
        data.putDouble("misaza.hydro_surf_z", flat.z);
    }
    
    public static void startBlazingDash(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.pyro_blazing_dash_until", player.serverLevel().getGameTime() + ticks);
    }

    public static void startRagingFlame(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.pyro_raging_flame_until", player.serverLevel().getGameTime() + ticks);
    }

    public static void startDragonsBreath(ServerPlayer player, int ticks) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        data.putLong("misaza.pyro_dragons_breath_until", now + ticks);
        // next_hit equals now, so the first damage pulse lands on the next player tick that calls
        // tickDragonsBreath.
        data.putLong("misaza.pyro_dragons_breath_next_hit", now);
    }

    public static void startDeathRain(ServerLevel level, ServerPlayer caster, BlockPos center, int radius, int durationTicks) {
        // The first damage pulse is due immediately, since nextDamageAt is the start time.
        DEATH_RAIN_AREAS.add(new DeathRainArea(level, caster.getUUID(), Vec3.atCenterOf(center), radius, level.getGameTime() + durationTicks, level.getGameTime()));
        // setWeatherParameters clears the clear-weather timer, sets rain for duration + 100 ticks,
        // and turns raining on and thunder off.
        level.setWeatherParameters(0, durationTicks + 100, true, false);
    }

    public static void startTsunami(ServerLevel level, ServerPlayer caster, Vec3 origin, Vec3 direction) {
        startTsunami(level, caster, origin, direction, false);
    }

    public static void startTsunami(ServerLevel level, ServerPlayer caster, Vec3 origin, Vec3 direction, boolean lava) {
        // Same flattening as startSurf. A wave takes steps 0 through 14, moving 3 blocks per step,
        // so its last wall stands 42 blocks from the origin.
        Vec3 flat = new Vec3(direction.x, 0, direction.z);
        if (flat.lengthSqr() < 0.01) {
            flat = new Vec3(0, 0, 1);
        }
        TSUNAMI_WAVES.add(new TsunamiWave(level, caster.getUUID(), origin, flat.normalize(), 0, 14, level.getGameTime(), lava));
    }

    public static void startBurningRain(ServerLevel level, ServerPlayer caster, Vec3 center, int durationTicks) {
        BURNING_RAIN_AREAS.add(new BurningRainArea(level, caster.getUUID(), center, 7, level.getGameTime() + durationTicks, level.getGameTime()));
    }

    public static void startFlameTornado(ServerLevel level, ServerPlayer caster, Vec3 origin, int durationTicks) {
        FLAME_TORNADOES.add(new FlameTornado(level, caster.getUUID(), origin, 5.0, level.getGameTime() + durationTicks));
    }

    public static void startBurningAura(ServerPlayer caster, int durationTicks) {
        // One aura per caster; casting again replaces the end time.
        BURNING_AURAS.put(caster.getUUID(), new BurningAuraState(caster.serverLevel().getGameTime() + durationTicks));
    }

    public static void startHeatedPickaxe(ServerPlayer caster, int durationTicks) {
        HEATED_PICKAXE_UNTIL.put(caster.getUUID(), caster.serverLevel().getGameTime() + durationTicks);
    }

    public static void placeRestoringBlock(ServerLevel level, BlockPos pos, BlockState replacement, int ticks) {
        // The original state is read before the replacement is placed, and it is written back at
        // restoreAt even if the position changed in the meantime.
        BlockState original = level.getBlockState(pos);
        level.setBlock(pos, replacement, Block.UPDATE_ALL);
        RESTORE_BLOCKS.add(new RestoreBlock(level, pos.immutable(), original, level.getGameTime() + ticks));
    }

    public static void placeTemporaryBlock(ServerLevel level, BlockPos pos, BlockState state, int ticks) {
        // Skips positions that cannot be replaced, so this never overwrites solid blocks;
        // forceTemporaryBlock below does not check.
        if (!level.getBlockState(pos).canBeReplaced()) {
            return;
        }
        level.setBlock(pos, state, Block.UPDATE_ALL);
        TEMPORARY_BLOCKS.add(new TemporaryBlock(level, pos.immutable(), state.getBlock(), level.getGameTime() + ticks));
    }

    public static void forceTemporaryBlock(ServerLevel level, BlockPos pos, BlockState state, int ticks) {
        // Overwrites whatever is there and does not keep the old block: at removeAt the position
        // becomes air.
        level.setBlock(pos, state, Block.UPDATE_ALL);
        TEMPORARY_BLOCKS.add(new TemporaryBlock(level, pos.immutable(), state.getBlock(), level.getGameTime() + ticks));
    }

    public static void scheduleWaterCleanup(ServerLevel level, BlockPos center, int horizontalRadius, int height, int ticks) {
        // At the given time, every water block in the box is cleared, whatever placed it.
        TEMPORARY_WATER_AREAS.add(new TemporaryWaterArea(level, center.immutable(), horizontalRadius, height, level.getGameTime() + ticks));
    }

    public static void startEcoThornField(ServerLevel level, ServerPlayer caster, BlockPos center, int radius, int durationTicks) {
        ECO_THORN_FIELDS.add(new EcoThornField(level, caster.getUUID(), Vec3.atCenterOf(center), radius, level.getGameTime() + durationTicks, level.getGameTime()));
    }

    public static void startEcoBloomBurst(ServerLevel level, BlockPos center) {
        // Rings 1 through 4; the first ring is due immediately.
        ECO_BLOOM_BURSTS.add(new EcoBloomBurst(level, center.immutable(), 1, 4, level.getGameTime()));
    }

    /**
     * Calm song centered on the live caster at each pulse. It heals and buffs players within
     * radius, the caster included; the first pulse is due at once.
     */
    private static final class LumoCalmSong {
        private final ServerLevel level;
        private final UUID casterId;
        private final double radius;
        private final long endAt;
        private long nextPulseAt;

        private LumoCalmSong(ServerLevel level, UUID casterId, double radius, long endAt, long nextPulseAt) {
            this.level = level;
            this.casterId = casterId;
            this.radius = radius;
            this.endAt = endAt;
            this.nextPulseAt = nextPulseAt;
        }
    }

    public static void markEcoMinion(Mob mob, ServerPlayer owner) {
        mob.getPersistentData().putUUID("misaza.eco_minion_owner", owner.getUUID());
        // Persistence keeps the minion from despawning while it serves its owner.
        mob.setPersistenceRequired();
    }

    public static void markNecroMinion(Mob mob, ServerPlayer owner) {
        mob.getPersistentData().putUUID("misaza.necro_minion_owner", owner.getUUID());
        mob.setPersistenceRequired();
    }

    public static void trackSummon(Entity entity, ServerLevel level, int ticks) {
        TIMED_SUMMONS.add(new TimedSummon(level, entity.getUUID(), level.getGameTime() + ticks));
    }

    public static void startEcoRockProjectile(ServerLevel level, ServerPlayer caster, Vec3 start, Vec3 direction,
            float damage, double aoeRadius, double hitRadius, double maxDistance, double stepDistance,
            double knockback, double verticalKnockback, int visualSize) {
        // A near-zero direction falls back to the caster's look vector.
        Vec3 normalizedDirection = direction.lengthSqr() < 0.01
                ? caster.getLookAngle().normalize()
                : direction.normalize();

        ECO_ROCK_PROJECTILES.add(new EcoRockProjectile(level, caster.getUUID(), start, normalizedDirection, damage,
                aoeRadius, hitRadius, maxDistance, stepDistance, knockback, verticalKnockback, visualSize));
    }

    public static boolean useTunnelSystem(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ServerLevel level = player.serverLevel();
        // A stored marker only counts in the same dimension; there the cast teleports the player
        // to the stored position.
        boolean validMarker = data.getBoolean("misaza.eco_tunnel_set")
                && level.dimension().location().toString().equals(data.getString("misaza.eco_tunnel_dim"));

        if (validMarker) {
            double x = data.getDouble("misaza.eco_tunnel_x");
            double y = data.getDouble("misaza.eco_tunnel_y");
            double z = data.getDouble("misaza.eco_tunnel_z");
            // The teleport goes to the player's position stored at creation, not to the moss
            // block. The moss only marks the spot and disappears after 24,000 ticks; the stored
            // flag is not cleared when it goes.
            player.teleportTo(x, y, z);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, x, y + 0.8, z, 40, 0.5, 0.6, 0.5, 0.04);
            player.displayClientMessage(Component.literal("You travel through your tunnel system.")
                    .withStyle(ChatFormatting.GREEN), true);
            return true;
        }

        // The marker goes on top of the highest non-replaceable block in the column, and only if
        // that spot is itself replaceable.
        BlockPos marker = surfaceColumn(level, player.blockPosition());
        if (!level.getBlockState(marker.below()).canBeReplaced() && level.getBlockState(marker).canBeReplaced()) {
            placeTemporaryBlock(level, marker, Blocks.MOSS_BLOCK.defaultBlockState(), 20 * 60 * 20);
            data.putBoolean("misaza.eco_tunnel_set", true);
            data.putDouble("misaza.eco_tunnel_x", player.getX());
            data.putDouble("misaza.eco_tunnel_y", player.getY());
            data.putDouble("misaza.eco_tunnel_z", player.getZ());
            data.putString("misaza.eco_tunnel_dim", level.dimension().location().toString());
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, marker.getX() + 0.5, marker.getY() + 1.0,
                    marker.getZ() + 0.5, 45, 0.5, 0.5, 0.5, 0.04);
            player.displayClientMessage(Component.literal("Tunnel anchor created. Recast to return here.")
                    .withStyle(ChatFormatting.GREEN), true);
            return true;
        }

        player.displayClientMessage(Component.literal("No valid ground found for a tunnel marker.")
                .withStyle(ChatFormatting.GRAY), true);
        return false;
    }

    public static void startRockSpiral(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.eco_rock_spiral_until",
                player.serverLevel().getGameTime() + ticks);
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, true, false));
    }

    public static void startBurrow(ServerPlayer player, int ticks) {
        ServerLevel level = player.serverLevel();
        BlockPos feet = player.blockPosition();
        // groundY starts one block below the feet and becomes the first breakable block found
        // scanning down to 8 below. For feet at y 64 above grass at 63: y 64 is air, y 63 is
        // breakable, so groundY is 63, blocks 61 to 64 are broken and the player lands at 61.
        int groundY = feet.getY() - 1;
        for (int y = feet.getY(); y >= feet.getY() - 8; y--) {
            BlockPos test = new BlockPos(feet.getX(), y, feet.getZ());
            if (canBurrowBreak(level.getBlockState(test))) {
                groundY = y;
                break;
            }
        }

        int targetY = groundY - 2;
        for (int y = targetY; y <= groundY + 1; y++) {
            burrowBreak(level, new BlockPos(feet.getX(), y, feet.getZ()));
        }

        player.teleportTo(feet.getX() + 0.5, targetY, feet.getZ() + 0.5);
        player.getPersistentData().putLong("misaza.eco_burrow_until", level.getGameTime() + ticks);
        // The first forced dig down or up becomes possible 8 ticks from now.
        player.getPersistentData().putLong("misaza.eco_burrow_next_down", level.getGameTime() + 8);
        player.getPersistentData().putLong("misaza.eco_burrow_next_up", level.getGameTime() + 8);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 2, true, false));
        level.sendParticles(ParticleTypes.POOF, feet.getX() + 0.5, targetY + 0.3, feet.getZ() + 0.5,
                35, 0.35, 0.2, 0.35, 0.06);
    }

    public static void startAeroHurricane(ServerLevel level, ServerPlayer caster, Vec3 center, int durationTicks) {
        AERO_HURRICANES.add(new AeroHurricane(level, caster.getUUID(), center, 10.0, level.getGameTime() + durationTicks));
    }

    public static void scheduleAeroLightningStrike(ServerLevel level, ServerPlayer caster, Vec3 target,
            int delayTicks, float damage, double radius) {
        AERO_LIGHTNING_STRIKES.add(new AeroLightningStrike(level, caster.getUUID(), target,
                level.getGameTime() + delayTicks, damage, radius));
        // Spark particles mark the target at once, ahead of the delayed strike.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.x, target.y + 0.8, target.z, 12, 0.4, 0.5, 0.4, 0.04);
    }

    public static void startAeroDeflectingGale(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.aero_deflecting_gale_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startLumoCalmSong(ServerLevel level, ServerPlayer caster, int durationTicks, double radius) {
        LUMO_CALM_SONGS.add(new LumoCalmSong(level, caster.getUUID(), radius,
                level.getGameTime() + durationTicks, level.getGameTime()));
        level.playSound(null, caster.getX(), caster.getY() + caster.getBbHeight() * 0.5, caster.getZ(),
                Misaza.CALM_SONG.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public static void startFluoCounterspell(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_counterspell_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoWrongOne(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_wrong_one_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoDecayingTouch(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_decaying_touch_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoTransformationCurse(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_transformation_touch_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoLunarLink(ServerPlayer player, int durationTicks) {
        player.getPersistentData().putLong("misaza.fluo_lunar_link_until",
                player.serverLevel().getGameTime() + durationTicks);
    }

    public static void startFluoGreedy(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.fluo_greedy_until", player.serverLevel().getGameTime() + durationTicks);
        data.putBoolean("misaza.fluo_greedy_used", false);
    }

    public static void startFluoReversedControls(ServerPlayer player, int durationTicks) {
        player.addTag("misaza.fluo_reversed_controls");
        player.getPersistentData().putLong("misaza.fluo_reversed_controls_until",
                player.serverLevel().getGameTime() + durationTicks);
        // The client is told to reverse controls for the duration. Once the time has passed,
        // tickFluomancy removes the tag and sends a 0 payload.
        PacketDistributor.sendToPlayer(player, new ReverseControlsPayload(durationTicks));
    }

    public static void startFluoLiterature(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        data.putLong("misaza.fluo_literature_until", now + durationTicks);
        data.putLong("misaza.fluo_literature_next", now);
    }

    public static void startFluoUnbridledGenius(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        // The tag marks the active state. tickFluomancy removes it when time runs out and applies
        // the crash debuffs once.
        player.addTag("misaza.magic.unbridled_genius");
        data.putLong("misaza.fluo_unbridled_until", player.serverLevel().getGameTime() + durationTicks);
        data.putBoolean("misaza.fluo_unbridled_crashed", false);
    }

    public static void startFluoImpostor(ServerPlayer player, LivingEntity target, int durationTicks, boolean breakOnMove) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        data.putLong("misaza.fluo_impostor_until", now + durationTicks);
        data.putDouble("misaza.fluo_impostor_start_x", player.getX());
        data.putDouble("misaza.fluo_impostor_start_y", player.getY());
        data.putDouble("misaza.fluo_impostor_start_z", player.getZ());
        // With breakOnMove, the disguise ends if the player moves more than 0.2 blocks from this
        // start point.
        data.putBoolean("misaza.fluo_impostor_break_on_move", breakOnMove);

        String marker;
        if (target instanceof ServerPlayer targetPlayer) {
            // The disguise is carried in the custom name: "TM_IMPOSTOR|PLAYER|<uuid>|<name>" for
            // players, "TM_IMPOSTOR|MOB|<type id>|<display name>" for anything else.
            marker = "TM_IMPOSTOR|PLAYER|" + targetPlayer.getUUID() + "|" + targetPlayer.getGameProfile().getName();
        } else {
            marker = "TM_IMPOSTOR|MOB|"
                    + BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()) + "|"
                    + target.getDisplayName().getString();
        }

        player.setInvisible(false);
        player.setCustomName(Component.literal(marker));
        player.setCustomNameVisible(true);
    }

    private static void startFluoPlayerTransformation(ServerPlayer target, EntityType<?> type, int durationTicks) {
        CompoundTag data = target.getPersistentData();
        long until = target.serverLevel().getGameTime() + durationTicks;
        data.putLong("misaza.fluo_transformation_until", until);
        data.putString("misaza.fluo_transformation_kind", "MOB");
        // The stored kind and registry id drive tickFluoTransformation,
        // applyFluoTransformationAttack and isFluoTransformationBuildBlocked.
        data.putString("misaza.fluo_transformation_value", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());

        String marker = "TM_TRANSFORM|MOB|"
                + BuiltInRegistries.ENTITY_TYPE.getKey(type) + "|"
                + type.getDescription().getString();
        target.setCustomName(Component.literal(marker));
        target.setCustomNameVisible(true);
        target.serverLevel().sendParticles(ParticleTypes.REVERSE_PORTAL, target.getX(),
                target.getY() + 1.0, target.getZ(), 50, 0.6, 0.9, 0.6, 0.10);
    }

    private static void startFluoPlayerBlockTransformation(ServerPlayer target, Block block, int durationTicks) {
        CompoundTag data = target.getPersistentData();
        long until = target.serverLevel().getGameTime() + durationTicks;
        data.putLong("misaza.fluo_transformation_until", until);
        data.putString("misaza.fluo_transformation_kind", "BLOCK");
        data.putString("misaza.fluo_transformation_value", BuiltInRegistries.BLOCK.getKey(block).toString());

        String marker = "TM_TRANSFORM|BLOCK|"
                + BuiltInRegistries.BLOCK.getKey(block) + "|"
                + block.getName().getString();
        target.setCustomName(Component.literal(marker));
        target.setCustomNameVisible(true);
        // The block form also slows the player for its whole duration; clearFluoTransformation
        // removes the slowness at the end.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, durationTicks, 0, true, false));
        target.serverLevel().sendParticles(ParticleTypes.POOF, target.getX(), target.getY() + 0.6,
                target.getZ(), 35, 0.5, 0.7, 0.5, 0.06);
    }

    public static void startMystoMagnetization(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.mysto_magnet_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startMystoSubstitution(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.mysto_substitution_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startMystoFlight(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.mysto_flight_until",
                player.serverLevel().getGameTime() + ticks);
        // Reset so that slow falling is granted again near the end of this new flight.
        player.getPersistentData().putBoolean("misaza.mysto_flight_slowfall_given", false);
        // Creative and spectator players keep their own flight rules and are not touched.
        if (!player.isCreative() && !player.isSpectator()) {
            player.getAbilities().mayfly = true;
            player.getAbilities().flying = true;
            player.onUpdateAbilities();
        }
    }

    public static void startMystoSize(ServerPlayer player, int ticks, double scale) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.mysto_size_until", player.serverLevel().getGameTime() + ticks);
        data.putDouble("misaza.mysto_size_value", scale);
        // Applied at once; tickMystomancy re-applies it every tick until mysto_size_until passes.
        setPlayerScale(player, scale);
    }

    public static void startNecroSoulSight(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.necro_soul_sight_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startNecroDeathBond(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.necro_death_bond_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startNecroGhostForm(ServerPlayer player, int ticks) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.necro_ghost_form_until", player.serverLevel().getGameTime() + ticks);
        // The game mode id is recorded before switching, so it can be restored when the form ends.
        data.putInt("misaza.necro_ghost_previous_game_mode", player.gameMode.getGameModeForPlayer().getId());
        player.setGameMode(GameType.SPECTATOR);
    }

    public static void startNecroSoulForm(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.necro_soul_form_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startNecroSoulFreeze(LivingEntity target, int ticks) {
        CompoundTag data = target.getPersistentData();
        data.putLong("misaza.necro_soul_freeze_until", target.level().getGameTime() + ticks);
        data.putDouble("misaza.necro_soul_freeze_x", target.getX());
        data.putDouble("misaza.necro_soul_freeze_y", target.getY());
        data.putDouble("misaza.necro_soul_freeze_z", target.getZ());
        // Mobs also lose their AI so they stop pathing; tickNecroSoulFreeze pins their position
        // every tick.
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
    }

    public static void turnUndeadFrom(Mob mob, ServerPlayer owner, int ticks) {
        CompoundTag data = mob.getPersistentData();
        data.putUUID("misaza.necro_turned_from_owner", owner.getUUID());
        data.putLong("misaza.necro_turned_until", mob.level().getGameTime() + ticks);
        // Clears the current target at once. tickTurnedUndead and onTargetChanged keep the mob off
        // its owner afterwards.
        mob.setTarget(null);
    }

    public static void startChronoFreeze(LivingEntity target, int ticks) {
        CompoundTag data = target.getPersistentData();
        data.putLong("misaza.chrono_freeze_until", target.level().getGameTime() + ticks);
        data.putDouble("misaza.chrono_freeze_x", target.getX());
        data.putDouble("misaza.chrono_freeze_y", target.getY());
        data.putDouble("misaza.chrono_freeze_z", target.getZ());
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
    }

    public static void startChronoFreezeProjectile(Projectile projectile, int ticks) {
        CompoundTag data = projectile.getPersistentData();
        Vec3 motion = projectile.getDeltaMovement();
        data.putLong("misaza.chrono_projectile_freeze_until", projectile.level().getGameTime() + ticks);
        data.putDouble("misaza.chrono_projectile_freeze_x", projectile.getX());
        data.putDouble("misaza.chrono_projectile_freeze_y", projectile.getY());
        data.putDouble("misaza.chrono_projectile_freeze_z", projectile.getZ());
        data.putDouble("misaza.chrono_projectile_freeze_dx", motion.x);
        data.putDouble("misaza.chrono_projectile_freeze_dy", motion.y);
        data.putDouble("misaza.chrono_projectile_freeze_dz", motion.z);
        // isNoGravity is saved before it is forced on; clearChronoFrozenProjectile restores it
        // together with the saved motion.
        data.putBoolean("misaza.chrono_projectile_freeze_gravity", projectile.isNoGravity());
        projectile.setNoGravity(true);
        projectile.setDeltaMovement(Vec3.ZERO);
        projectile.hurtMarked = true;
    }

    public static void startChronoLoop(LivingEntity target, int ticks) {
        CompoundTag data = target.getPersistentData();
        long now = target.level().getGameTime();
        data.putLong("misaza.chrono_loop_until", now + ticks);
        // The first loop-back happens 40 ticks after the cast, then every 40 ticks.
        data.putLong("misaza.chrono_loop_next", now + 40L);
        data.putDouble("misaza.chrono_loop_x", target.getX());
        data.putDouble("misaza.chrono_loop_y", target.getY());
        data.putDouble("misaza.chrono_loop_z", target.getZ());
    }

    public static void startChronoTrick(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.chrono_trick_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startChronoForesight(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.chrono_foresight_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startChronoImpatient(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong("misaza.chrono_impatient_until",
                player.serverLevel().getGameTime() + ticks);
    }

    public static void startChronoBeyondYears(ServerPlayer player, int ticks) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        data.putLong("misaza.chrono_beyond_start", now);
        data.putLong("misaza.chrono_beyond_until", now + ticks);
        // next equals now, so the first time jump happens on the next player tick.
        data.putLong("misaza.chrono_beyond_next", now);
    }

    /**
     * startedInside fixes the side an entity must stay on, and lastSafe is its latest position on
     * that side, used to put it back.
     */
    private static final class ChronoBubbleEntityState {
        private final boolean startedInside;
        private Vec3 lastSafe;

        private ChronoBubbleEntityState(boolean startedInside, Vec3 lastSafe) {
            this.startedInside = startedInside;
            this.lastSafe = lastSafe;
        }
    }
    public static void startChronoBubble(ServerLevel level, ServerPlayer caster, BlockPos center, int radius, int ticks) {
        Map<BlockPos, BlockState> originals = new HashMap<>();
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -radius, -radius), center.offset(radius, radius, radius))) {
            double dist = Math.sqrt(pos.distSqr(center));
            // Only blocks within 0.7 of the radius become shell. With radius 5 that means
            // distances from 4.3 to 5.7. originals keeps each replaced state so the shell can be
            // undone.
            if (dist >= radius - 0.7 && dist <= radius + 0.7) {
                BlockPos immutable = pos.immutable();
                originals.put(immutable, level.getBlockState(immutable));
                level.setBlock(immutable, Misaza.TIME_BUBBLE.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        ChronoBubble bubble = new ChronoBubble(level, caster.getUUID(), Vec3.atCenterOf(center), radius, originals, level.getGameTime() + ticks);
        AABB startingArea = new AABB(
                bubble.center.x - radius, bubble.center.y - radius, bubble.center.z - radius,
                bubble.center.x + radius, bubble.center.y + radius, bubble.center.z + radius
        );
        for (Entity entity : level.getEntities((Entity) null, startingArea, Entity::isAlive)) {
            // Counted as inside only when more than 0.8 within the radius, so entities pressed
            // against the shell count as outside.
            boolean inside = entity.position().distanceTo(bubble.center) < radius - 0.8;
            bubble.entityStates.put(entity.getUUID(), new ChronoBubbleEntityState(inside, entity.position()));
        }
        CHRONO_BUBBLES.add(bubble);
    }

    public static void startCelestoGravityField(ServerLevel level, ServerPlayer caster, Vec3 center, int ticks, boolean blackHole) {
        if (blackHole) {
            // The black hole also places a ball of black concrete, up to 2.35 from the core block,
            // into replaceable positions for the field's duration.
            BlockPos core = BlockPos.containing(center);
            for (BlockPos pos : BlockPos.betweenClosed(core.offset(-2, -2, -2), core.offset(2, 2, 2))) {
                double distance = Math.sqrt(pos.distSqr(core));
                if (distance <= 2.35 && level.getBlockState(pos).canBeReplaced()) {
                    placeTemporaryBlock(level, pos, Blocks.BLACK_CONCRETE.defaultBlockState(), ticks);
                }
            }
        }
        CELESTO_GRAVITY_FIELDS.add(new CelestoGravityField(level, caster.getUUID(), center, blackHole, level.getGameTime() + ticks));
    }

    public static void startCelestoStarfall(ServerLevel level, ServerPlayer caster, Vec3 center, int ticks) {
        CELESTO_STARFALLS.add(new CelestoStarfall(level, caster.getUUID(), center, level.getGameTime() + ticks, level.getGameTime()));
    }

    public static void startCelestoHumanMeteor(ServerPlayer player, int ticks) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        data.putLong("misaza.celesto_human_meteor_until", now + ticks);
        data.putLong("misaza.celesto_human_meteor_start", now);
        // armed allows a single impact; tickCelestomancy ignores ground contact for the first 12
        // ticks after casting.
        data.putBoolean("misaza.celesto_human_meteor_armed", true);
    }

    public static void startCelestoStorage(ServerPlayer player, int durationTicks) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.celesto_storage_until", player.serverLevel().getGameTime() + durationTicks);
        // used is reset, so each cast can save the player once.
        data.putBoolean("misaza.celesto_storage_used", false);
    }

    public static void openChronoAnchorMenu(ServerPlayer player) {
        Component create = Component.literal("[Create New Anchor]")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN).withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/misaza_chrono_anchor create ")));
        player.displayClientMessage(Component.literal("Anchor menu opened in chat. Click an option or use /misaza_chrono_anchor create <name>.").withStyle(ChatFormatting.DARK_AQUA), true);
        player.sendSystemMessage(Component.literal("Chronomancy Anchors").withStyle(ChatFormatting.DARK_AQUA));
        player.sendSystemMessage(Component.literal("Click Create New Anchor, type a name after the command, then press Enter.").withStyle(ChatFormatting.GRAY));
        player.sendSystemMessage(create);
        // Only anchors whose block still exists are listed. Broken ones stay stored until a return
        // to them is attempted.
        CompoundTag anchors = chronoAnchors(player);
        if (anchors.isEmpty()) {
            player.sendSystemMessage(Component.literal("No anchors saved.").withStyle(ChatFormatting.GRAY));
        } else {
            for (String name : anchors.getAllKeys()) {
                CompoundTag anchor = anchors.getCompound(name);
                if (isChronoAnchorValid(player, anchor)) {
                    // Clicking a line runs the return command with that anchor's name.
                    Component line = Component.literal("[Return] " + name + " (" + (int) anchor.getDouble("x") + ", " + (int) anchor.getDouble("y") + ", " + (int) anchor.getDouble("z") + ")")
                            .withStyle(Style.EMPTY.withColor(ChatFormatting.AQUA).withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/misaza_chrono_anchor return " + name)));
                    player.sendSystemMessage(line);
                }
            }
        }
    }

    public static void createChronoAnchor(ServerPlayer player, String rawName) {
        // Names are trimmed. Empty names, names over 32 characters and names containing a double
        // quote are refused.
        String name = rawName == null ? "" : rawName.trim();
        if (name.isEmpty() || name.length() > 32 || name.contains("\"")) {
            player.displayClientMessage(Component.literal("Anchor names must be 1-32 characters and cannot contain quotes.").withStyle(ChatFormatting.DARK_AQUA), true);
            return;
        }
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();
        // The anchor block goes at the feet, or one block higher when the feet block cannot be
        // replaced. Its block coordinates are stored so validity can be checked later.
        if (!level.getBlockState(pos).canBeReplaced()) {
            pos = pos.above();
        }
        level.setBlock(pos, Misaza.TIME_ANCHOR.get().defaultBlockState(), Block.UPDATE_ALL);
        CompoundTag anchor = new CompoundTag();
        anchor.putString("dim", level.dimension().location().toString());
        anchor.putDouble("x", player.getX());
        anchor.putDouble("y", player.getY());
        anchor.putDouble("z", player.getZ());
        anchor.putInt("block_x", pos.getX());
        anchor.putInt("block_y", pos.getY());
        anchor.putInt("block_z", pos.getZ());
        // Storing under an existing name replaces that anchor; the old anchor block is not
        // removed.
        chronoAnchors(player).put(name, anchor);
        player.displayClientMessage(Component.literal("Anchor point \"" + name + "\" created.").withStyle(ChatFormatting.DARK_AQUA), true);
    }

    public static boolean returnToChronoAnchor(ServerPlayer player, String name) {
        CompoundTag anchors = chronoAnchors(player);
        if (!anchors.contains(name)) {
            player.displayClientMessage(Component.literal("That anchor does not exist.").withStyle(ChatFormatting.DARK_AQUA), true);
            return false;
        }
        CompoundTag anchor = anchors.getCompound(name);
        // A destroyed anchor block removes the entry, and the return fails.
        if (!isChronoAnchorValid(player, anchor)) {
            anchors.remove(name);
            player.displayClientMessage(Component.literal("That anchor rune was destroyed.").withStyle(ChatFormatting.DARK_AQUA), true);
            return false;
        }
        ServerLevel destination = levelFromDimensionString(player, anchor.getString("dim"));
        if (destination == null) {
            return false;
        }
        Vec3 pos = new Vec3(anchor.getDouble("x"), anchor.getDouble("y"), anchor.getDouble("z"));
        // changeDimension is used even within one dimension; the current rotation is kept and
        // motion is zeroed.
        player.changeDimension(new DimensionTransition(destination, pos, Vec3.ZERO, player.getYRot(), player.getXRot(), DimensionTransition.DO_NOTHING));
        destination.sendParticles(ParticleTypes.ENCHANT, pos.x, pos.y + 1.0, pos.z, 50, 0.5, 0.7, 0.5, 0.06);
        return true;
    }

    private static void tickHydromancyMovement(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();

        // The torpedo dash is handled first, independently of water walk and surf below.
        tickHydroWaterDash(player, data, now);

        if (data.getLong("misaza.hydro_water_walk_until") > now) {
            // Each tick, water under a water walker becomes frosted ice.
            freezeWaterUnder(player.serverLevel(), player);
        }

        if (data.getLong("misaza.hydro_surf_until") > now) {
            // Surf ends as soon as the player is no longer on or in water.
            if (isOnWater(player.serverLevel(), player.blockPosition())) {
                Vec3 direction = new Vec3(data.getDouble("misaza.hydro_surf_x"), 0.0, data.getDouble("misaza.hydro_surf_z")).normalize();
                // Horizontal speed is fixed at 1.15 along the stored direction. Vertical motion
                // keeps any upward speed but is raised to at least 0.02.
                player.setDeltaMovement(direction.x * 1.15, Math.max(player.getDeltaMovement().y, 0.02), direction.z * 1.15);
                player.hurtMarked = true;
                player.serverLevel().sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 0.15, player.getZ(), 6, 0.35, 0.1, 0.35, 0.04);
            } else {
                data.putLong("misaza.hydro_surf_until", 0L);
            }
        }

        // Hydro Affinity: while standing in rain, repair one Hydro spellbook every 5 seconds.
        if (MagicState.hasAffinity(player, MagicElement.HYDRO) && now % 100L == 0L && player.serverLevel().isRainingAt(player.blockPosition()) && repairOneHydroSpellbook(player)) {
            player.serverLevel().sendParticles(ParticleTypes.RAIN, player.getX(), player.getY() + 1.0, player.getZ(), 8, 0.35, 0.45, 0.35, 0.03);
        }
    }

    private static void tickHydroWaterDash(ServerPlayer player, CompoundTag data, long now) {
        if (data.getLong("misaza.hydro_water_dash_until") > now) {
            ServerLevel level = player.serverLevel();
            Vec3 direction = new Vec3(
                    data.getDouble("misaza.hydro_water_dash_x"),
                    data.getDouble("misaza.hydro_water_dash_y"),
                    data.getDouble("misaza.hydro_water_dash_z")
            );
            // The dash ends when the player leaves water or the stored direction is invalid.
            if (direction.lengthSqr() < 0.01 || !player.isInWater()) {
                data.putLong("misaza.hydro_water_dash_until", 0L);
                return;
            }
            // Motion is set, not added, to 2.25 along the stored direction every tick of the
            // 16-tick dash.
            Vec3 motion = direction.normalize().scale(2.25);
            player.setDeltaMovement(motion);
            player.hurtMarked = true;
            level.sendParticles(ParticleTypes.BUBBLE, player.getX(), player.getY() + 0.65, player.getZ(), 16, 0.35, 0.35, 0.35, 0.12);
            level.sendParticles(ParticleTypes.SPLASH, player.getX(), player.getY() + 0.65, player.getZ(), 8, 0.35, 0.2, 0.35, 0.08);
        }
    }

    private static void startHydroWaterDash(ServerPlayer player, CompoundTag data, long now) {
        Vec3 look = player.getLookAngle();
        // The vertical part is clamped to −0.35..0.45 before normalizing, so the dash never goes
        // straight up or down; a zero look falls back to +Z. The dash lasts 16 ticks with a
        // 30-tick cooldown.
        Vec3 direction = new Vec3(look.x, Math.max(-0.35, Math.min(0.45, look.y)), look.z);
        if (direction.lengthSqr() < 0.01) {
            direction = new Vec3(0.0, 0.0, 1.0);
        }
        direction = direction.normalize();
        data.putLong("misaza.hydro_water_dash_until", now + 16L);
        data.putLong("misaza.hydro_water_dash_cooldown", now + 30L);
        data.putDouble("misaza.hydro_water_dash_x", direction.x);
        data.putDouble("misaza.hydro_water_dash_y", direction.y);
        data.putDouble("misaza.hydro_water_dash_z", direction.z);
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.PLAYER_SPLASH, SoundSource.PLAYERS, 0.9F, 1.35F);
    }

    private static void tickAeroAffinity(ServerPlayer player) {
        if (!MagicState.hasAffinity(player, MagicElement.AERO)) return;
        ServerLevel level = player.serverLevel();
        CompoundTag data = player.getPersistentData();

        // Crouching on the ground arms the superjump and grants jump boost VIII for 10 ticks.
        // Standing on the ground without crouching disarms it.
        if (player.isCrouching() && player.onGround()) {
            player.addEffect(new MobEffectInstance(MobEffects.JUMP, 10, 7, true, false));
            data.putBoolean("misaza.aero_superjump_ready", true);
            data.putBoolean("misaza.aero_superjump_used", false);
        } else if (player.onGround()) {
            data.putBoolean("misaza.aero_superjump_ready", false);
            data.putBoolean("misaza.aero_superjump_used", false);
        }

        // On the first rising tick in the air after arming, vertical speed is raised to at least
        // 1.55 and horizontal speed multiplied by 1.18, once per arming.
        if (data.getBoolean("misaza.aero_superjump_ready") && !data.getBoolean("misaza.aero_superjump_used") && !player.onGround() && player.getDeltaMovement().y > 0.0) {
            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(motion.x * 1.18, Math.max(motion.y, 1.55), motion.z * 1.18);
            player.hurtMarked = true;
            data.putBoolean("misaza.aero_superjump_used", true);
            level.sendParticles(ParticleTypes.CLOUD, player.getX(), player.getY() + 0.15, player.getZ(), 18, 0.45, 0.12, 0.45, 0.08);
            level.playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.WIND_CHARGE_BURST.value(), net.minecraft.sounds.SoundSource.PLAYERS, 0.55F, 1.35F);
        }

        // Rising faster than 0.45 counts as superjumping for the trail effect.
        boolean superJumping = !player.onGround() && player.getDeltaMovement().y > 0.45;
        if (player.isSprinting() || superJumping) {
            Vec3 motion = player.getDeltaMovement();
            double behindX = player.getX() - motion.x * 0.6;
            double behindZ = player.getZ() - motion.z * 0.6;
            double y = player.getY() + 0.30;
            int count = superJumping ? 6 : 3;
            level.sendParticles(ParticleTypes.CLOUD, behindX, y, behindZ, count, 0.18, 0.18, 0.18, 0.02);
            if (superJumping && player.tickCount % 2 == 0) {
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, player.getX(), y + 0.20, player.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    private static void tickPyromancyMovement(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        CompoundTag data = player.getPersistentData();

        // Blazing Dash: leave temporary fire where the player stands.
        if (data.getLong("misaza.pyro_blazing_dash_until") > now) {
            ServerLevel level = player.serverLevel();
            BlockPos pos = player.blockPosition();
            BlockPos firePos = pos;
            // Fire goes at the feet, or one block higher if the feet block is occupied.
            // placeTemporaryBlock skips either position if it cannot be replaced, and the fire
            // lasts 80 ticks.
            if (!level.getBlockState(firePos).canBeReplaced()) {
                firePos = pos.above();
            }
            placeTemporaryBlock(level, firePos, Blocks.FIRE.defaultBlockState(), 80);
            level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.2, player.getZ(), 6, 0.25, 0.15, 0.25, 0.03);
        }

        // Dragon's Breath: tick the breath while it is active.
        if (data.getLong("misaza.pyro_dragons_breath_until") > now) {
            tickDragonsBreath(player, data, now);
        }
    }

    private static void tickEcoMovement(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        long now = level.getGameTime();
        CompoundTag data = player.getPersistentData();

        // Rock Spiral: orbiting particles and Resistance while active.
        if (data.getLong("misaza.eco_rock_spiral_until") > now) {
            // 0.157... is π/20, so with now % 40 the ring of particles turns once every 40 ticks.
            double phase = (now % 40L) * 0.15707963267948966D;
            for (int i = 0; i < 10; i++) {
                double angle = phase + (Math.PI * 2.0D * i / 10.0D);
                double radius = 1.2D + 0.25D * Math.sin(now * 0.12D + i);
                double yOffset = Math.sin(now * 0.2D + i) * 0.45D;
                level.sendParticles(ParticleTypes.POOF, player.getX() + Math.cos(angle) * radius, player.getY() + 1.1D + yOffset, player.getZ() + Math.sin(angle) * radius, 1, 0.04, 0.04, 0.04, 0.01);
            }
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 30, 0, true, false));
        }

        // Burrow: Speed III, terrain breaking in the look direction, digging down while sneaking and tunneling upward.
        if (data.getLong("misaza.eco_burrow_until") > now) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 2, true, false));

            Vec3 flat = new Vec3(player.getLookAngle().x, 0.0D, player.getLookAngle().z);
            if (flat.lengthSqr() > 0.01D) {
                flat = flat.normalize();
                boolean brokeForward = false;
                // Checks points 0.85 blocks ahead and then every 0.70 blocks to about 2.25,
                // breaking at foot and head height.
                for (double distance = 0.85D; distance <= 2.25D; distance += 0.70D) {
                    BlockPos front = BlockPos.containing(player.position().add(flat.scale(distance)));
                    // The bitwise-or assignment always runs both breaks; whether any broke decides
                    // whether particles are shown.
                    brokeForward |= burrowBreak(level, front);
                    brokeForward |= burrowBreak(level, front.above());
                }
                if (brokeForward) {
                    BlockPos front = BlockPos.containing(player.position().add(flat.scale(1.30D)));
                    level.sendParticles(ParticleTypes.POOF, front.getX() + 0.5D, front.getY() + 0.40D, front.getZ() + 0.5D, 8, 0.25D, 0.25D, 0.25D, 0.04D);
                }
            }

            // Sneaking digs one block down every 8 ticks; if the block below cannot be broken, the
            // next try comes 3 ticks later.
            if (player.isShiftKeyDown() && data.getLong("misaza.eco_burrow_next_down") <= now) {
                BlockPos below = player.blockPosition().below();
                if (burrowBreak(level, below)) {
                    data.putLong("misaza.eco_burrow_next_down", now + 8L);
                    level.sendParticles(ParticleTypes.POOF, below.getX() + 0.5D, below.getY() + 0.5D, below.getZ() + 0.5D, 8, 0.25D, 0.20D, 0.25D, 0.04D);
                } else {
                    data.putLong("misaza.eco_burrow_next_down", now + 3L);
                }
            }

            // Rising faster than 0.08 clears the two blocks above head height and puts cobblestone
            // under the feet if that spot is empty, at most every 8 ticks.
            if (player.getDeltaMovement().y > 0.08D && data.getLong("misaza.eco_burrow_next_up") <= now) {
                BlockPos feet = player.blockPosition();
                // The single | makes both breaks run even when the first succeeds.
                boolean brokeUp = burrowBreak(level, feet.above(2)) | burrowBreak(level, feet.above(3));
                BlockPos platform = feet.below();
                if (level.getBlockState(platform).canBeReplaced()) {
                    level.setBlock(platform, net.minecraft.world.level.block.Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
                }
                data.putLong("misaza.eco_burrow_next_up", now + 8L);
                if (brokeUp) {
                    level.sendParticles(ParticleTypes.POOF, feet.getX() + 0.5D, feet.getY() + 2.0D, feet.getZ() + 0.5D, 10, 0.25D, 0.35D, 0.25D, 0.05D);
                }
            }
        }

        tickEcoNaturalAffinity(player, level, data, now);
    }

    /** Eco: after 3 seconds of standing still on grass/moss, slowly repair one tool in inventory; also grows nearby crops. */
    private static void tickEcoNaturalAffinity(ServerPlayer player, ServerLevel level, CompoundTag data, long gameTime) {
        // Players without eco affinity have their stillness counter reset, so returning the
        // affinity starts the count over.
        if (!MagicState.hasAffinity(player, MagicElement.ECO)) {
            data.putInt("misaza.eco_still_ticks", 0);
            return;
        }
        Vec3 pos = player.position();
        Vec3 lastPos = new Vec3(data.getDouble("misaza.eco_still_x"), data.getDouble("misaza.eco_still_y"), data.getDouble("misaza.eco_still_z"));
        // Movement under 0.05 blocks per tick (0.0025 squared) counts as standing still. The first
        // call, with no stored position yet, counts as moving.
        boolean moved = !data.contains("misaza.eco_still_x") || pos.distanceToSqr(lastPos) >= 0.0025 || player.getDeltaMovement().horizontalDistanceSqr() >= 0.0025;
        data.putDouble("misaza.eco_still_x", pos.x);
        data.putDouble("misaza.eco_still_y", pos.y);
        data.putDouble("misaza.eco_still_z", pos.z);

        BlockState below = level.getBlockState(player.blockPosition().below());
        boolean onEcoGround = below.is(Blocks.GRASS_BLOCK) || below.is(Blocks.MOSS_BLOCK);
        if (!moved && onEcoGround && player.onGround()) {
            int standingTicks = data.getInt("misaza.eco_still_ticks") + 1;
            data.putInt("misaza.eco_still_ticks", standingTicks);
            // After 60 still ticks on grass or moss, one durability point is repaired at most
            // every 80 ticks. The timer is only pushed when something was actually repaired.
            if (standingTicks >= 60 && data.getLong("misaza.eco_repair_next") <= gameTime && repairOneEcoTool(player)) {
                data.putLong("misaza.eco_repair_next", gameTime + 80L);
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 0.3D, player.getZ(), 10, 0.35D, 0.2D, 0.35D, 0.02D);
            }
        } else {
            data.putInt("misaza.eco_still_ticks", 0);
        }

        // Crop growth runs every 60 ticks whether or not the player is standing still.
        if (data.getLong("misaza.eco_crop_next") <= gameTime) {
            data.putLong("misaza.eco_crop_next", gameTime + 60L);
            growNearbyEcoCrops(level, player);
        }
    }

    private static boolean repairOneHydroSpellbook(ServerPlayer player) {
        // Repairs one point on the first damaged hydro spellbook in the main inventory slots, then
        // stops.
        for (ItemStack stack : player.getInventory().items) {
            if (isHydroSpellbook(stack) && stack.isDamaged()) {
                stack.setDamageValue(Math.max(0, stack.getDamageValue() - 1));
                return true;
            }
        }
        return false;
    }

    private static boolean isHydroSpellbook(ItemStack stack) {
        // Only damageable stacks can count as spellbooks to repair.
        if (!stack.isDamageableItem()) {
            return false;
        }
        if (stack.is(Misaza.BASIC_SPELLS.get(MagicElement.HYDRO).get())) {
            return true;
        }
        for (DeferredItem<?> spell : Misaza.HYDRO_SPELLS.values()) {
            if (stack.is(spell.get())) {
                return true;
            }
        }
        return false;
    }

    private static boolean repairOneEcoTool(ServerPlayer player) {
        // Repairs one point on the first damaged eligible tool in the main inventory slots, then
        // stops.
        for (ItemStack stack : player.getInventory().items) {
            if (isEcoRepairableTool(stack) && stack.isDamaged()) {
                stack.setDamageValue(Math.max(0, stack.getDamageValue() - 1));
                return true;
            }
        }
        return false;
    }

    private static boolean isEcoRepairableTool(ItemStack stack) {
        // Diggers, swords, bows, crossbows and tridents, as long as they can take damage.
        return stack.isDamageableItem()
                && (stack.getItem() instanceof DiggerItem
                || stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof TridentItem);
    }

    private static void growNearbyEcoCrops(ServerLevel level, ServerPlayer player) {
        BlockPos center = player.blockPosition();
        // Up to three random tries within 6 blocks horizontally and 1 vertically; the first
        // success ends the call.
        for (int i = 0; i < 3; i++) {
            BlockPos pos = center.offset(level.random.nextInt(13) - 6, level.random.nextInt(3) - 1, level.random.nextInt(13) - 6);
            BlockState state = level.getBlockState(pos);
            // Crops grow one stage only when the raw brightness there is 9 or more.
            if (state.getBlock() instanceof CropBlock crop && !crop.isMaxAge(state) && level.getRawBrightness(pos, 0) >= 9) {
                crop.growCrops(level, pos, state);
                if (level.random.nextBoolean()) {
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5D, pos.getY() + 0.35D, pos.getZ() + 0.5D, 3, 0.2D, 0.15D, 0.2D, 0.01D);
                }
                return;
            }
            // Other bonemealable blocks, excluding crops, use their own bonemeal success chance.
            if (!(state.getBlock() instanceof CropBlock) && state.getBlock() instanceof BonemealableBlock growable
                    && growable.isValidBonemealTarget(level, pos, state)
                    && growable.isBonemealSuccess(level, level.random, pos, state)) {
                growable.performBonemeal(level, level.random, pos, state);
                level.levelEvent(1505, pos, 0);
                return;
            }
        }
    }

    private static void tickFluomancy(ServerPlayer player) {
        long gameTime = player.serverLevel().getGameTime();
        CompoundTag data = player.getPersistentData();
        tickFluoShadowDash(player, gameTime, data);
        // When the reversal time has passed, the tag is removed and the client is told to stop
        // reversing.
        if (player.getTags().contains("misaza.fluo_reversed_controls") && data.getLong("misaza.fluo_reversed_controls_until") <= gameTime) {
            player.removeTag("misaza.fluo_reversed_controls");
            PacketDistributor.sendToPlayer(player, new ReverseControlsPayload(0));
        }
        if (data.getLong("misaza.fluo_literature_until") > gameTime && data.getLong("misaza.fluo_literature_next") <= gameTime) {
            // The next literature message comes 40 to 69 ticks later.
            data.putLong("misaza.fluo_literature_next", gameTime + 40L + player.getRandom().nextInt(30));
            player.displayClientMessage(Component.literal(randomLiteratureMessage(player)).withStyle(ChatFormatting.DARK_GRAY), true);
        }
        // When unbridled ends, the tag is removed and, once per cast, slowness III, weakness III
        // and nausea follow for 240 ticks.
        if (data.getLong("misaza.fluo_unbridled_until") <= gameTime && player.getTags().contains("misaza.magic.unbridled_genius")) {
            player.removeTag("misaza.magic.unbridled_genius");
            if (!data.getBoolean("misaza.fluo_unbridled_crashed")) {
                data.putBoolean("misaza.fluo_unbridled_crashed", true);
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 240, 2));
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 240, 2));
                player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 240, 0));
            }
        }
        tickFluoImpostor(player, gameTime, data);
        tickFluoTransformation(player, gameTime, data);
        if (data.getLong("misaza.fluo_lunar_link_until") > gameTime && player.tickCount % 20 == 0) {
            // Lunar distance is the cyclic distance from time 18000 in a 24000-tick day. At 13000,
            // |13000 − 18000| = 5000 and 24000 − 5000 = 19000, so the distance is 5000, the middle
            // band. Under 3000 gives strength II and resistance; 7000 or more gives weakness and
            // slowness.
            long timeOfDay = player.serverLevel().getDayTime() % 24000L;
            long lunarDistance = Math.min(Math.abs(timeOfDay - 18000L), 24000L - Math.abs(timeOfDay - 18000L));
            if (lunarDistance < 3000L) {
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 1, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 0, true, false));
            } else if (lunarDistance < 7000L) {
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 40, 0, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 0, true, false));
            } else {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false));
            }
        }
        if (data.getLong("misaza.fluo_greedy_until") > gameTime && player.tickCount % 20 == 0) {
            // With keepInventory on, greedy has nothing to guard and grants luck and haste
            // instead; otherwise the action bar shows the seconds left.
            if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                player.addEffect(new MobEffectInstance(MobEffects.LUCK, 40, 1, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 40, 1, true, false));
            } else {
                // Seconds are rounded up: 21 ticks left gives (21 + 19) / 20 = 2, and the result
                // is never below 1.
                long secondsLeft = Math.max(1L, (data.getLong("misaza.fluo_greedy_until") - gameTime + 19L) / 20L);
                String penalty = data.getBoolean("misaza.fluo_greedy_used") ? "spent" : "guarding your inventory";
                player.displayClientMessage(Component.literal("Greedy: " + secondsLeft + "s, " + penalty).withStyle(ChatFormatting.DARK_GRAY), true);
            }
        }
    }

    private static void tickFluoShadowDash(ServerPlayer player, long gameTime, CompoundTag data) {
        // Without fluo affinity the shift state is still recorded, so a held key is not read as a
        // fresh press when the affinity appears.
        if (!MagicState.hasAffinity(player, MagicElement.FLUO)) {
            data.putBoolean("misaza.fluo_shadow_shift_down", player.isShiftKeyDown());
            return;
        }

        boolean shiftDown = player.isShiftKeyDown();
        boolean wasDown = data.getBoolean("misaza.fluo_shadow_shift_down");
        // Double tap: a fresh press within 8 ticks of the previous one starts a dash if none is
        // running and the cooldown is over. The last-tap time is then reset, so a third tap does
        // not count as another double tap.
        if (shiftDown && !wasDown) {
            long lastTap = data.getLong("misaza.fluo_shadow_last_shift");
            if (gameTime - lastTap <= 8L && data.getLong("misaza.fluo_shadow_dash_cooldown") <= gameTime && data.getLong("misaza.fluo_shadow_dash_until") <= gameTime) {
                startFluoShadowDash(player, gameTime, data);
                data.putLong("misaza.fluo_shadow_last_shift", 0L);
            } else {
                data.putLong("misaza.fluo_shadow_last_shift", gameTime);
            }
        }
        data.putBoolean("misaza.fluo_shadow_shift_down", shiftDown);

        if (data.getLong("misaza.fluo_shadow_dash_until") > gameTime) {
            continueFluoShadowDash(player, gameTime, data);
        } else {
            // With no dash running, the per-dash hit set is discarded.
            FLUO_SHADOW_DASH_HITS.remove(player.getUUID());
        }
    }

    private static void startFluoShadowDash(ServerPlayer player, long gameTime, CompoundTag data) {
        boolean night = player.serverLevel().isNight();
        Vec3 look = player.getLookAngle();
        // The vertical part is clamped to −0.12..0.35, so the dash stays mostly level.
        Vec3 direction = new Vec3(look.x, Math.max(-0.12D, Math.min(0.35D, look.y)), look.z);
        if (direction.lengthSqr() < 0.01D) {
            direction = new Vec3(0.0D, 0.0D, 1.0D);
        }
        direction = direction.normalize();

        // Night dashes last 14 ticks with a 10-tick cooldown counted from the start; day dashes
        // last 7 ticks with 60. Since a new dash also needs the current one to be over, a night
        // dash can repeat right after it ends.
        int durationTicks = night ? 14 : 7;
        int cooldownTicks = night ? 10 : 60;
        data.putLong("misaza.fluo_shadow_dash_until", gameTime + durationTicks);
        data.putLong("misaza.fluo_shadow_dash_cooldown", gameTime + cooldownTicks);
        data.putDouble("misaza.fluo_shadow_dash_x", direction.x);
        data.putDouble("misaza.fluo_shadow_dash_y", direction.y);
        data.putDouble("misaza.fluo_shadow_dash_z", direction.z);
        data.putBoolean("misaza.fluo_shadow_dash_night", night);
        FLUO_SHADOW_DASH_HITS.put(player.getUUID(), new HashSet<>());
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.45F, night ? 0.65F : 0.85F);
    }

    private static void continueFluoShadowDash(ServerPlayer player, long gameTime, CompoundTag data) {
        ServerLevel level = player.serverLevel();
        Vec3 direction = new Vec3(
                data.getDouble("misaza.fluo_shadow_dash_x"),
                data.getDouble("misaza.fluo_shadow_dash_y"),
                data.getDouble("misaza.fluo_shadow_dash_z")
        );
        if (direction.lengthSqr() < 0.01D) {
            data.putLong("misaza.fluo_shadow_dash_until", 0L);
            return;
        }

        boolean night = data.getBoolean("misaza.fluo_shadow_dash_night");
        double speed = night ? 1.85D : 1.15D;
        Vec3 motion = direction.normalize().scale(speed);
        Vec3 nextPosition = player.position().add(motion);
        // Stops the dash where the next step would collide, instead of pushing into a wall.
        if (!canShadowDashOccupy(level, player, nextPosition)) {
            data.putLong("misaza.fluo_shadow_dash_until", gameTime);
            player.setDeltaMovement(Vec3.ZERO);
            player.hurtMarked = true;
            return;
        }

        player.setDeltaMovement(motion);
        player.hurtMarked = true;
        // Six ticks of invisibility, refreshed every dash tick.
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 6, 0, true, false));
        level.sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + 0.65D, player.getZ(), night ? 18 : 10, 0.35D, 0.45D, 0.35D, 0.05D);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 0.75D, player.getZ(), night ? 10 : 5, 0.3D, 0.4D, 0.3D, 0.05D);
        damageFluoShadowDashTargets(player, night);
    }

    private static boolean canShadowDashOccupy(ServerLevel level, ServerPlayer player, Vec3 nextPosition) {
        // The box is shrunk by 0.08 on every side, so touching a wall exactly does not count as
        // blocked.
        AABB next = player.getBoundingBox().move(nextPosition.subtract(player.position())).inflate(-0.08D);
        return level.noCollision(player, next);
    }

    private static void damageFluoShadowDashTargets(ServerPlayer player, boolean night) {
        // Living targets within 1.15 of the player's box take 10 damage at night or 6 by day, once
        // per dash.
        Set<UUID> hit = FLUO_SHADOW_DASH_HITS.computeIfAbsent(player.getUUID(), uuid -> new HashSet<>());
        AABB box = player.getBoundingBox().inflate(1.15D);
        for (LivingEntity target : player.serverLevel().getEntitiesOfClass(LivingEntity.class, box, entity -> entity != player && entity.isAlive() && !entity.isSpectator())) {
            if (hit.add(target.getUUID())) {
                hurtWithSpell(target, player, night ? 10.0F : 6.0F);
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, true, false));
                player.serverLevel().sendParticles(ParticleTypes.SMOKE, target.getX(), target.getY() + 0.8D, target.getZ(), 20, 0.35D, 0.45D, 0.35D, 0.06D);
            }
        }
    }

    private static void tickFluoImpostor(ServerPlayer player, long gameTime, CompoundTag data) {
        long until = data.getLong("misaza.fluo_impostor_until");
        // 0 means no disguise is active.
        if (until <= 0L) {
            return;
        }
        Vec3 start = new Vec3(
                data.getDouble("misaza.fluo_impostor_start_x"),
                data.getDouble("misaza.fluo_impostor_start_y"),
                data.getDouble("misaza.fluo_impostor_start_z")
        );
        // 0.04 squared distance means 0.2 blocks.
        boolean moved = player.position().distanceToSqr(start) > 0.04D;
        if (until <= gameTime || (data.getBoolean("misaza.fluo_impostor_break_on_move") && moved)) {
            data.putLong("misaza.fluo_impostor_until", 0L);
            player.setInvisible(false);
            player.setCustomName(null);
            player.setCustomNameVisible(false);
        }
    }

    private static void tickFluoTransformation(ServerPlayer player, long gameTime, CompoundTag data) {
        long until = data.getLong("misaza.fluo_transformation_until");
        // 0 means no transformation is active.
        if (until <= 0L) {
            return;
        }
        if (until <= gameTime) {
            clearFluoTransformation(player);
            return;
        }
        String kind = data.getString("misaza.fluo_transformation_kind");
        String value = data.getString("misaza.fluo_transformation_value");
        if ("MOB".equals(kind)) {
            applyFluoMobFormEffects(player, value);
        } else if ("BLOCK".equals(kind) && player.tickCount % 10 == 0) {
            player.serverLevel().sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + 0.4D, player.getZ(), 2, 0.2D, 0.25D, 0.2D, 0.01D);
        }
    }

    private static void clearFluoTransformation(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.putLong("misaza.fluo_transformation_until", 0L);
        data.remove("misaza.fluo_transformation_kind");
        data.remove("misaza.fluo_transformation_value");
        // Only a transformation marker name is cleared, so a disguise name or any other custom
        // name is kept.
        if (player.hasCustomName() && player.getCustomName().getString().startsWith("TM_TRANSFORM|")) {
            player.setCustomName(null);
            player.setCustomNameVisible(false);
        }
        // Slowness is removed whatever applied it.
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        player.serverLevel().sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 0.8D, player.getZ(), 24, 0.5D, 0.6D, 0.5D, 0.05D);
    }

    private static void applyFluoMobFormEffects(ServerPlayer player, String entityId) {
        // These effects last 40 ticks and are re-applied every tick, so they stay on for as long
        // as the form lasts.
        if (entityId.equals("minecraft:rabbit") || entityId.equals("minecraft:frog") || entityId.equals("minecraft:goat")) {
            player.addEffect(new MobEffectInstance(MobEffects.JUMP, 40, 1, true, false));
        }
        if (entityId.equals("minecraft:spider") || entityId.equals("minecraft:cave_spider") || entityId.equals("minecraft:wolf") || entityId.equals("minecraft:fox")) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 0, true, false));
        }
        if (entityId.equals("minecraft:enderman")) {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20, 0, true, false));
        }
        if (entityId.equals("minecraft:blaze")) {
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0, true, false));
        }
        if (entityId.equals("minecraft:drowned")) {
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 40, 0, true, false));
        }
    }

    private static void tickMystomancy(ServerPlayer player) {
        long gameTime = player.serverLevel().getGameTime();
        CompoundTag data = player.getPersistentData();
        // Every other tick, item entities within 12 blocks keep 45% of their motion and are pulled
        // toward a point 0.6 above the feet with strength 0.45 / distance, distance no lower than
        // 0.3. An item 3 blocks away gains 0.15.
        if (data.getLong("misaza.mysto_magnet_until") > gameTime && player.tickCount % 2 == 0) {
            AABB box = player.getBoundingBox().inflate(12.0D);
            for (ItemEntity item : player.serverLevel().getEntitiesOfClass(ItemEntity.class, box, Entity::isAlive)) {
                Vec3 pull = player.position().add(0.0D, 0.6D, 0.0D).subtract(item.position());
                double distance = Math.max(0.3D, pull.length());
                item.setDeltaMovement(item.getDeltaMovement().scale(0.45D).add(pull.normalize().scale(0.45D / distance)));
                item.hurtMarked = true;
            }
        }
        long flightUntil = data.getLong("misaza.mysto_flight_until");
        if (flightUntil > gameTime && !player.isCreative() && !player.isSpectator()) {
            Abilities abilities = player.getAbilities();
            boolean abilitiesChanged = false;
            // Abilities are forced on every tick but only synced to the client when they actually
            // changed.
            if (!abilities.mayfly) {
                abilities.mayfly = true;
                abilitiesChanged = true;
            }
            if (!abilities.flying) {
                abilities.flying = true;
                abilitiesChanged = true;
            }
            if (abilitiesChanged) {
                player.onUpdateAbilities();
            }
            if (player.tickCount % 4 == 0) {
                player.serverLevel().sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 0.2D, player.getZ(), 2, 0.2D, 0.05D, 0.2D, 0.0D);
            }
            // Once, when 400 or fewer ticks remain, slow falling is given for 400 ticks.
            if (!data.getBoolean("misaza.mysto_flight_slowfall_given") && flightUntil - gameTime <= MYSTO_FLIGHT_SLOWFALL_LEAD_TICKS) {
                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 400, 0, true, true));
                data.putBoolean("misaza.mysto_flight_slowfall_given", true);
                player.displayClientMessage(Component.literal("Your flight is failing — drift down softly.").withStyle(ChatFormatting.LIGHT_PURPLE), true);
            }
        } else if (flightUntil > 0L && flightUntil <= gameTime && !MagicState.hasAffinity(player, MagicElement.CELESTO)
                && !player.isCreative() && !player.isSpectator()) {
            // After expiry, celesto-affinity players keep their flight and others lose it. The
            // deadline is reset to 0 so this cleanup runs only once.
            Abilities abilities = player.getAbilities();
            if (abilities.mayfly || abilities.flying) {
                abilities.mayfly = false;
                abilities.flying = false;
                player.onUpdateAbilities();
            }
            data.putLong("misaza.mysto_flight_until", 0L);
            data.putBoolean("misaza.mysto_flight_slowfall_given", false);
        }
        // Scale is re-applied each tick while active. When it ends, the value key is removed and
        // scale returns to 1, once.
        if (data.getLong("misaza.mysto_size_until") > gameTime) {
            setPlayerScale(player, data.getDouble("misaza.mysto_size_value"));
        } else if (data.contains("misaza.mysto_size_value")) {
            data.remove("misaza.mysto_size_value");
            setPlayerScale(player, 1.0D);
        }
    }

    private static void tickMystomite(ServerPlayer player) {
        if (player.tickCount % 10 == 0 && player.getMainHandItem().is(Misaza.MYSTOMITE_PICKAXE.get())) {
            // Haste XIII for 60 ticks, refreshed every 10, while the Mystomite pickaxe is in the
            // main hand.
            player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60, 12, true, false));
        }
    }

    private static void tickNecromancy(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        CompoundTag data = player.getPersistentData();
        ServerLevel level = player.serverLevel();

        // Every 20 ticks, living entities within 18 blocks glow for 45 ticks.
        if (data.getLong("misaza.necro_soul_sight_until") > now && player.tickCount % 20 == 0) {
            AABB area = player.getBoundingBox().inflate(18.0);
            int seen = 0;
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, candidate -> candidate != player && candidate.isAlive())) {
                entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 45, 0, true, false));
                seen++;
            }
            if (seen > 0) {
                player.displayClientMessage(Component.literal("Soul Sight reveals " + seen + " nearby souls.").withStyle(ChatFormatting.DARK_PURPLE), true);
            }
        }

        if (data.getLong("misaza.necro_ghost_form_until") > now) {
            // Seconds are rounded up: 21 ticks left gives (21 + 19) / 20 = 2.
            long remaining = Math.max(0L, (data.getLong("misaza.necro_ghost_form_until") - now + 19L) / 20L);
            player.displayClientMessage(Component.literal("Ghost Form: " + remaining + "s").withStyle(ChatFormatting.DARK_PURPLE), true);
            // If something changed the game mode during ghost form, spectator is forced again.
            if (player.gameMode.getGameModeForPlayer() != GameType.SPECTATOR) {
                player.setGameMode(GameType.SPECTATOR);
            }
            if (player.tickCount % 4 == 0) {
                level.sendParticles(ParticleTypes.SOUL, player.getX(), player.getY() + 0.9, player.getZ(), 8, 0.35, 0.55, 0.35, 0.02);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, player.getX(), player.getY() + 0.9, player.getZ(), 2, 0.2, 0.35, 0.2, 0.01);
            }
        } else if (data.getLong("misaza.necro_ghost_form_until") > 0L) {
            data.putLong("misaza.necro_ghost_form_until", 0L);
            // The saved game mode is restored only if the player is still in spectator.
            if (player.gameMode.getGameModeForPlayer() == GameType.SPECTATOR) {
                player.setGameMode(GameType.byId(data.getInt("misaza.necro_ghost_previous_game_mode")));
            }
        }

        if (data.getLong("misaza.necro_soul_form_until") > now) {
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 40, 0, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 1, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, true, false));
            if (player.tickCount % 4 == 0) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, player.getX(), player.getY() + 0.9, player.getZ(), 2, 0.25, 0.4, 0.25, 0.01);
            }
        }
    }

    private static void tickChronomancy(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        tickChronoRewind(player, data);
        if (data.getLong("misaza.chrono_impatient_until") > player.serverLevel().getGameTime()) {
            // Five extra cooldown ticks per player tick make cooldowns run six times as fast.
            for (int i = 0; i < 5; i++) {
                player.getCooldowns().tick();
            }
            if (player.tickCount % 10 == 0) {
                player.displayClientMessage(Component.literal("Impatient hastens your spell cooldowns.").withStyle(ChatFormatting.DARK_AQUA), true);
            }
        }

        long beyondUntil = data.getLong("misaza.chrono_beyond_until");
        long now = player.serverLevel().getGameTime();
        if (beyondUntil > now && data.getLong("misaza.chrono_beyond_next") <= now) {
            // Day time jumps every 2 ticks by a step that grows with elapsed time: 30 + elapsed
            // for the first 40 ticks, then 120 + 4 per tick past 40, then 400 + 8 per tick past
            // 100. At 60 elapsed the step is 120 + 80 = 200.
            long elapsed = now - data.getLong("misaza.chrono_beyond_start");
            long step;
            if (elapsed < 40L) {
                step = 30L + elapsed;
            } else if (elapsed < 100L) {
                step = 120L + (elapsed - 40L) * 4L;
            } else {
                step = 400L + (elapsed - 100L) * 8L;
            }

            // Each jump is at least 20 day-time ticks.
            player.serverLevel().setDayTime(player.serverLevel().getDayTime() + Math.max(20L, step));
            data.putLong("misaza.chrono_beyond_next", now + 2L);

            if (player.tickCount % 10 == 0) {
                player.serverLevel().sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.0, player.getZ(), 15, 0.8, 0.9, 0.8, 0.08);
                // Other living players within 14 blocks get hunger III and slowness.
                for (ServerPlayer other : player.serverLevel().getEntitiesOfClass(ServerPlayer.class, player.getBoundingBox().inflate(14.0), candidate -> candidate != player && candidate.isAlive())) {
                    other.addEffect(new MobEffectInstance(MobEffects.HUNGER, 40, 2, true, false));
                    other.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false));
                }
            }
        } else if (beyondUntil > 0L && beyondUntil <= now) {
            // The deadlines are reset once, after expiry.
            data.putLong("misaza.chrono_beyond_until", 0L);
            data.putLong("misaza.chrono_beyond_next", 0L);
        }
    }

    private static void tickChronoRewind(ServerPlayer player, CompoundTag data) {
        long now = player.serverLevel().getGameTime();
        if (!MagicState.hasAffinity(player, MagicElement.CHRONO)) {
            // Without chrono affinity the shift state is still tracked and the history is dropped.
            data.putBoolean("misaza.chrono_rewind_shift_down", player.isShiftKeyDown());
            CHRONO_REWIND_HISTORY.remove(player.getUUID());
            return;
        }

        ArrayDeque<ChronoRewindPoint> history = CHRONO_REWIND_HISTORY.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        // A snapshot is taken every 5 ticks; snapshots older than 160 ticks are trimmed from the
        // head.
        if (player.tickCount % 5 == 0) {
            history.addLast(new ChronoRewindPoint(player.serverLevel().dimension().location().toString(), player.position(), player.getYRot(), player.getXRot(), now));
            while (!history.isEmpty() && now - history.peekFirst().gameTime > 160L) {
                history.removeFirst();
            }
        }

        // A double tap of sneak within 8 ticks triggers the rewind.
        boolean shifted = player.isShiftKeyDown();
        boolean wasShifted = data.getBoolean("misaza.chrono_rewind_shift_down");
        if (shifted && !wasShifted) {
            long lastShift = data.getLong("misaza.chrono_rewind_last_shift");
            // A second fresh press within 8 ticks tries a rewind if it is off cooldown. Success
            // starts a 280-tick cooldown; failure counts this press as a new first tap.
            if (now - lastShift <= 8L && data.getLong("misaza.chrono_rewind_cooldown") <= now) {
                if (tryChronoRewind(player, history, now)) {
                    data.putLong("misaza.chrono_rewind_cooldown", now + 280L);
                    data.putLong("misaza.chrono_rewind_last_shift", 0L);
                } else {
                    data.putLong("misaza.chrono_rewind_last_shift", now);
                }
            } else {
                data.putLong("misaza.chrono_rewind_last_shift", now);
            }
        }
        data.putBoolean("misaza.chrono_rewind_shift_down", shifted);
    }

    private static boolean tryChronoRewind(ServerPlayer player, ArrayDeque<ChronoRewindPoint> history, long now) {
        ChronoRewindPoint selected = null;
        // History runs oldest first, so this picks the oldest snapshot at least 140 ticks old in
        // the current dimension; with trimming at 160, that is 140 to 160 ticks back.
        for (ChronoRewindPoint point : history) {
            if (now - point.gameTime >= 140L && player.serverLevel().dimension().location().toString().equals(point.dimension)) {
                selected = point;
                break;
            }
        }
        if (selected == null) {
            player.displayClientMessage(Component.literal("The past is still too close to rewind.").withStyle(ChatFormatting.DARK_AQUA), true);
            return false;
        }

        // The old spot needs two clear blocks, trying up to two blocks above it.
        Vec3 safe = safeChronoTeleportCenter(player.serverLevel(), selected.position);
        if (safe == null) {
            player.displayClientMessage(Component.literal("Your old position is blocked.").withStyle(ChatFormatting.DARK_AQUA), true);
            return false;
        }

        ServerLevel level = player.serverLevel();
        level.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 0.8, player.getZ(), 45, 0.6, 0.7, 0.6, 0.08);
        player.teleportTo(safe.x, safe.y, safe.z);
        player.setYRot(selected.yRot);
        player.setXRot(selected.xRot);
        player.setDeltaMovement(Vec3.ZERO);
        player.hurtMarked = true;
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 140, 1, true, true));
        // Rewinding also restores a little food and saturation.
        player.getFoodData().eat(1, 8.0F);
        level.sendParticles(ParticleTypes.ENCHANT, safe.x, safe.y + 0.8, safe.z, 60, 0.6, 0.7, 0.6, 0.09);
        level.playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 0.8F, 1.45F);
        return true;
    }

    private static void tickCelestomancy(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        // At night, items and orbs nearby are pulled toward the player every other tick.
        if (MagicState.hasAffinity(player, MagicElement.CELESTO) && player.serverLevel().isNight() && player.tickCount % 2 == 0) {
            tickCelestoCosmicPull(player);
        }
        // Storage mirrors greedy: with keepInventory on it grants luck and haste, otherwise the
        // action bar shows the countdown.
        if (data.getLong("misaza.celesto_storage_until") > now && player.tickCount % 20 == 0) {
            if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
                player.addEffect(new MobEffectInstance(MobEffects.LUCK, 40, 1, true, false));
                player.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 40, 1, true, false));
            } else {
                long secondsLeft = Math.max(1L, (data.getLong("misaza.celesto_storage_until") - now + 19L) / 20L);
                String state = data.getBoolean("misaza.celesto_storage_used") ? "spent" : "guarding your inventory";
                player.displayClientMessage(Component.literal("Storage: " + secondsLeft + "s, " + state).withStyle(ChatFormatting.BLUE), true);
            }
        }

        long meteorUntil = data.getLong("misaza.celesto_human_meteor_until");
        if (meteorUntil > 0L) {
            // When the meteor window ends without an impact, the player gets slow falling for 100
            // ticks.
            if (meteorUntil <= now) {
                data.putLong("misaza.celesto_human_meteor_until", 0L);
                data.putBoolean("misaza.celesto_human_meteor_armed", false);
                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, true, false));
            } else {
                ServerLevel level = player.serverLevel();
                level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 0.6, player.getZ(), 6, 0.25, 0.45, 0.25, 0.03);
                level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 0.6, player.getZ(), 3, 0.18, 0.35, 0.18, 0.02);
                // The impact needs the armed flag, more than 12 ticks since casting, and contact
                // with the ground. It disarms at once.
                if (data.getBoolean("misaza.celesto_human_meteor_armed")
                        && now - data.getLong("misaza.celesto_human_meteor_start") > 12L
                        && player.onGround()) {
                    data.putLong("misaza.celesto_human_meteor_until", 0L);
                    data.putBoolean("misaza.celesto_human_meteor_armed", false);
                    Vec3 center = player.position();
                    level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y + 0.3, center.z, 2, 0.2, 0.1, 0.2, 0.0);
                    level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.0F, 0.8F);
                    for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(7.0), candidate -> candidate != player && candidate.isAlive())) {
                        // Damage falls with distance and is never under 6: at 4 blocks it is 18 −
                        // 6.8 = 11.2, at 7 blocks 6.1. Distances below 1 count as 1.
                        double distance = Math.max(1.0, entity.distanceTo(player));
                        hurtWithSpell(entity, player, (float) Math.max(6.0, 18.0 - distance * 1.7));
                        entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 100));
                        Vec3 push = entity.position().subtract(center).normalize().scale(1.2);
                        entity.setDeltaMovement(entity.getDeltaMovement().add(push.x, 0.45, push.z));
                        entity.hurtMarked = true;
                    }
                    // The crater is dug before the fires are placed, so the fires land in the
                    // newly opened space.
                    createHumanMeteorCrater(level, player, player.blockPosition());
                    // Random fire in the 5×3×5 area around the impact: each replaceable spot has a
                    // 1 in 4 chance, lasting 120 ticks.
                    for (BlockPos pos : BlockPos.betweenClosed(player.blockPosition().offset(-2, -1, -2), player.blockPosition().offset(2, 1, 2))) {
                        if (player.getRandom().nextInt(4) == 0 && level.getBlockState(pos).canBeReplaced()) {
                            placeTemporaryBlock(level, pos, Blocks.FIRE.defaultBlockState(), 20 * 6);
                        }
                    }
                }
            }
        }
    }

    private static void tickCelestoCosmicPull(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 target = player.position().add(0.0, 0.8, 0.0);
        AABB area = player.getBoundingBox().inflate(12.0);
        // Items still under pickup delay are left alone.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area, entity -> entity.isAlive() && !entity.hasPickUpDelay())) {
            pullEntityToward(item, target, 0.085);
        }
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, area, Entity::isAlive)) {
            pullEntityToward(orb, target, 0.11);
        }
        if (player.tickCount % 12 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 0.8, player.getZ(), 4, 0.7, 0.6, 0.7, 0.01);
        }
    }

    private static void pullEntityToward(Entity entity, Vec3 target, double strength) {
        Vec3 offset = target.subtract(entity.position());
        double distance = offset.length();
        // Entities nearer than 0.25 or farther than 12 are left alone. Pull strength rises
        // linearly from the base at 12 blocks to twice the base at the target: for 0.085 at 6
        // blocks, 0.085 + 0.5 × 0.085 = 0.1275. Current motion is damped to 72% first.
        if (distance < 0.25 || distance > 12.0) {
            return;
        }
        Vec3 pull = offset.normalize().scale(strength + Math.max(0.0, 1.0 - distance / 12.0) * strength);
        entity.setDeltaMovement(entity.getDeltaMovement().scale(0.72).add(pull));
        entity.hurtMarked = true;
    }

    private static void tickNecroSoulFreeze(ServerLevel level, LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        long until = data.getLong("misaza.necro_soul_freeze_until");
        if (until > 0L) {
            if (until <= level.getGameTime()) {
                clearNecroSoulFreeze(living);
            } else {
                double x = data.getDouble("misaza.necro_soul_freeze_x");
                double y = data.getDouble("misaza.necro_soul_freeze_y");
                double z = data.getDouble("misaza.necro_soul_freeze_z");
                living.setDeltaMovement(Vec3.ZERO);
                living.hurtMarked = true;
                // The entity is pinned to its stored spot every tick, with maximum slowness and
                // mining fatigue VI.
                living.teleportTo(x, y, z);
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 255, true, false));
                living.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 10, 5, true, false));
                if (living.tickCount % 8 == 0) {
                    level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x, y + living.getBbHeight() * 0.5, z, 5, 0.25, 0.35, 0.25, 0.01);
                }
            }
        }
    }

    private static void clearNecroSoulFreeze(LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        // Only acts when a freeze is active, so it is cheap to call on every hit.
        if (data.getLong("misaza.necro_soul_freeze_until") > 0L) {
            data.putLong("misaza.necro_soul_freeze_until", 0L);
            data.remove("misaza.necro_soul_freeze_x");
            data.remove("misaza.necro_soul_freeze_y");
            data.remove("misaza.necro_soul_freeze_z");
            if (living instanceof Mob mob) {
                mob.setNoAi(false);
            }
        }
    }

    private static void tickChronoFreeze(ServerLevel level, LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        long until = data.getLong("misaza.chrono_freeze_until");
        if (until > 0L) {
            if (until <= level.getGameTime()) {
                clearChronoFreeze(living);
            } else {
                double x = data.getDouble("misaza.chrono_freeze_x");
                double y = data.getDouble("misaza.chrono_freeze_y");
                double z = data.getDouble("misaza.chrono_freeze_z");
                living.setDeltaMovement(Vec3.ZERO);
                living.hurtMarked = true;
                living.teleportTo(x, y, z);
                // Unlike the soul freeze, this adds no mining fatigue.
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 255, true, false));
                if (living.tickCount % 8 == 0) {
                    level.sendParticles(ParticleTypes.ENCHANT, x, y + living.getBbHeight() * 0.5, z, 5, 0.3, 0.4, 0.3, 0.02);
                }
            }
        }
    }

    private static void clearChronoFreeze(LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        if (data.getLong("misaza.chrono_freeze_until") > 0L) {
            data.putLong("misaza.chrono_freeze_until", 0L);
            data.remove("misaza.chrono_freeze_x");
            data.remove("misaza.chrono_freeze_y");
            data.remove("misaza.chrono_freeze_z");
            if (living instanceof Mob mob) {
                mob.setNoAi(false);
            }
        }
    }

    private static void tickChronoFrozenProjectile(ServerLevel level, Projectile projectile) {
        CompoundTag data = projectile.getPersistentData();
        long until = data.getLong("misaza.chrono_projectile_freeze_until");
        if (until > 0L) {
            if (until <= level.getGameTime()) {
                clearChronoFrozenProjectile(projectile);
            } else {
                double x = data.getDouble("misaza.chrono_projectile_freeze_x");
                double y = data.getDouble("misaza.chrono_projectile_freeze_y");
                double z = data.getDouble("misaza.chrono_projectile_freeze_z");
                // No-gravity is forced and motion zeroed every tick, so the projectile stays put
                // until the freeze ends.
                projectile.setNoGravity(true);
                projectile.setDeltaMovement(Vec3.ZERO);
                projectile.teleportTo(x, y, z);
                projectile.hurtMarked = true;
                if (projectile.tickCount % 8 == 0) {
                    level.sendParticles(ParticleTypes.ENCHANT, x, y, z, 3, 0.12, 0.12, 0.12, 0.01);
                }
            }
        }
    }

    private static void tickAeromancyProjectileDeflection(ServerLevel level, Projectile projectile) {
        // Frozen projectiles are never deflected.
        if (projectile.getPersistentData().getLong("misaza.chrono_projectile_freeze_until") > level.getGameTime()) {
            return;
        }
        Vec3 motion = projectile.getDeltaMovement();
        // Projectiles moving slower than 0.05 per tick are left alone.
        if (motion.lengthSqr() < 0.0025) {
            return;
        }

        ServerPlayer closest = null;
        double closestDistance = Double.MAX_VALUE;
        AABB area = projectile.getBoundingBox().inflate(8.0);
        // Candidates are living non-spectator players within 8 blocks of the projectile's box who
        // have aero affinity or an active deflecting gale. The projectile's owner is skipped, and
        // the nearest remaining player wins.
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, area, candidate -> candidate.isAlive()
                && !candidate.isSpectator()
                && (MagicState.hasAffinity(candidate, MagicElement.AERO)
                || candidate.getPersistentData().getLong("misaza.aero_deflecting_gale_until") > level.getGameTime()))) {
            if (projectile.getOwner() == player) {
                continue;
            }
            double distance = projectile.distanceToSqr(player);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = player;
            }
        }
        if (closest == null) {
            return;
        }

        Vec3 away = projectile.position().subtract(closest.getEyePosition());
        // A projectile sitting exactly at the eye position gets a random horizontal push instead.
        if (away.lengthSqr() < 0.01) {
            away = new Vec3(level.random.nextDouble() - 0.5, 0.1, level.random.nextDouble() - 0.5);
        }

        double originalSpeed = Math.max(0.15, motion.length());
        boolean gale = closest.getPersistentData().getLong("misaza.aero_deflecting_gale_until") > level.getGameTime();
        // Curve strength falls with distance. With a gale, at 5 blocks it is 0.24 − 0.09 = 0.15,
        // never under 0.08; with affinity alone it is 0.12 − 0.07 = 0.05 at 5 blocks, never under
        // 0.035. The original speed is kept, at least 0.15.
        double strength = gale
                ? Math.max(0.08, 0.24 - Math.sqrt(closestDistance) * 0.018)
                : Math.max(0.035, 0.12 - Math.sqrt(closestDistance) * 0.014);
        Vec3 curved = motion.add(away.normalize().scale(strength)).normalize().scale(originalSpeed);
        projectile.setDeltaMovement(curved);
        projectile.hurtMarked = true;
        if (projectile.tickCount % 4 == 0) {
            level.sendParticles(ParticleTypes.CLOUD, projectile.getX(), projectile.getY(), projectile.getZ(), 2, 0.08, 0.08, 0.08, 0.01);
        }
    }

    private static void tickAeroPressureDrop(ServerLevel level, LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        // When the stored game time is reached, the key is removed and the entity is slammed down
        // at −2.2 with 5 magic damage, once.
        long slamAt = data.getLong("misaza.aero_pressure_drop");
        if (slamAt <= 0L || slamAt > level.getGameTime()) {
            return;
        }

        data.remove("misaza.aero_pressure_drop");
        living.setDeltaMovement(living.getDeltaMovement().x, -2.2D, living.getDeltaMovement().z);
        living.hurtMarked = true;
        living.hurt(level.damageSources().magic(), 5.0F);
        level.sendParticles(
            ParticleTypes.CLOUD,
            living.getX(),
            living.getY() + 0.5D,
            living.getZ(),
            28,
            0.5D,
            0.35D,
            0.5D,
            0.08D
        );
    }

    private static void clearChronoFrozenProjectile(Projectile projectile) {
        CompoundTag data = projectile.getPersistentData();
        if (data.getLong("misaza.chrono_projectile_freeze_until") <= 0L) {
            return;
        }

        projectile.setDeltaMovement(
            data.getDouble("misaza.chrono_projectile_freeze_dx"),
            data.getDouble("misaza.chrono_projectile_freeze_dy"),
            data.getDouble("misaza.chrono_projectile_freeze_dz")
        );
        // The saved no-gravity flag is restored along with the saved motion.
        projectile.setNoGravity(data.getBoolean("misaza.chrono_projectile_freeze_gravity"));
        projectile.hurtMarked = true;

        data.putLong("misaza.chrono_projectile_freeze_until", 0L);
        data.remove("misaza.chrono_projectile_freeze_x");
        data.remove("misaza.chrono_projectile_freeze_y");
        data.remove("misaza.chrono_projectile_freeze_z");
        data.remove("misaza.chrono_projectile_freeze_dx");
        data.remove("misaza.chrono_projectile_freeze_dy");
        data.remove("misaza.chrono_projectile_freeze_dz");
        data.remove("misaza.chrono_projectile_freeze_gravity");
    }

    private static void tickChronoLoop(ServerLevel level, LivingEntity living) {
        CompoundTag data = living.getPersistentData();
        long until = data.getLong("misaza.chrono_loop_until");
        if (until <= 0L) {
            return;
        }

        long now = level.getGameTime();
        if (until <= now) {
            data.putLong("misaza.chrono_loop_until", 0L);
            return;
        }

        if (data.getLong("misaza.chrono_loop_next") > now) {
            return;
        }

        data.putLong("misaza.chrono_loop_next", now + 40L);
        double x = data.getDouble("misaza.chrono_loop_x");
        double y = data.getDouble("misaza.chrono_loop_y");
        double z = data.getDouble("misaza.chrono_loop_z");
        // The entity is teleported back to its cast position every 40 ticks until the loop ends.
        living.teleportTo(x, y, z);
        living.setDeltaMovement(Vec3.ZERO);
        living.hurtMarked = true;
        level.sendParticles(ParticleTypes.PORTAL, x, y + living.getBbHeight() * 0.5D, z, 30, 0.4D, 0.5D, 0.4D, 0.05D);
    }

    private static boolean tryChronoTrick(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.chrono_trick_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        event.setCanceled(true);
        // look × up gives a horizontal vector to the player's side; the player moves 2 blocks that
        // way and the hit is canceled.
        Vec3 side = player.getLookAngle().cross(new Vec3(0.0D, 1.0D, 0.0D)).normalize().scale(2.0D);
        player.teleportTo(player.getX() + side.x, player.getY(), player.getZ() + side.z);
        player.serverLevel().sendParticles(
            ParticleTypes.PORTAL,
            player.getX(),
            player.getY() + 1.0D,
            player.getZ(),
            35,
            0.4D,
            0.7D,
            0.4D,
            0.06D
        );
        return true;
    }

    private static void applyChronoDamageDrag(LivingIncomingDamageEvent event, ServerPlayer player) {
        // Only chrono-affinity players who take positive damage slow their attacker and nearby
        // mobs.
        if (!MagicState.hasAffinity(player, MagicElement.CHRONO) || event.getAmount() <= 0.0F) {
            return;
        }

        if (event.getSource().getEntity() instanceof LivingEntity attacker && attacker != player && attacker.isAlive()) {
            attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1, true, false));
            attacker.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 80, 0, true, false));
        }

        // Mobs within 4.5 blocks are slowed for 40 ticks as well.
        for (LivingEntity nearby : player.serverLevel().getEntitiesOfClass(
            LivingEntity.class,
            player.getBoundingBox().inflate(4.5D),
            entity -> entity != player && entity.isAlive() && entity instanceof Mob
        )) {
            nearby.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false));
        }

        if (player.tickCount % 5 == 0) {
            player.serverLevel().sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 0.8D, player.getZ(), 12, 0.7D, 0.5D, 0.7D, 0.03D);
        }
    }

    private static boolean tryChronoForesight(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.chrono_foresight_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        event.setCanceled(true);
        Entity attacker = event.getSource().getEntity();
        Vec3 dodge;
        if (attacker != null) {
            // The dodge is 4 blocks along the direction away from the attacker, but only x and z
            // are applied, so a height difference shortens the horizontal move.
            dodge = player.position().subtract(attacker.position()).normalize().scale(4.0D);
        } else {
            dodge = player.getLookAngle().normalize().scale(-4.0D);
        }
        player.teleportTo(player.getX() + dodge.x, player.getY(), player.getZ() + dodge.z);
        player.invulnerableTime = Math.max(player.invulnerableTime, 20);
        player.serverLevel().sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.0D, player.getZ(), 45, 0.5D, 0.8D, 0.5D, 0.08D);
        return true;
    }

    private static boolean tryCelestoSolarDefiance(LivingIncomingDamageEvent event, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        CompoundTag data = player.getPersistentData();
        long now = level.getGameTime();
        // Needs celesto affinity, daytime, a hit that would kill, and a finished 3600-tick
        // cooldown; health is then set to exactly 1.
        if (!MagicState.hasAffinity(player, MagicElement.CELESTO) || level.isNight() || data.getLong("misaza.celesto_solar_defiance_cooldown") > now
            || event.getAmount() < player.getHealth()) {
            return false;
        }

        event.setCanceled(true);
        data.putLong("misaza.celesto_solar_defiance_cooldown", now + 3600L);
        player.setHealth(1.0F);
        player.invulnerableTime = Math.max(player.invulnerableTime, 40);
        player.clearFire();
        level.sendParticles(ParticleTypes.FLASH, player.getX(), player.getY() + 1.0D, player.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0D, player.getZ(), 90, 1.8D, 1.1D, 1.8D, 0.12D);
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0F, 1.7F);

        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(8.0D), other -> other != player && other.isAlive())) {
            entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 120, 0));
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
        }

        player.displayClientMessage(Component.literal("Solar Defiance refuses your death.").withStyle(ChatFormatting.BLUE), true);
        return true;
    }

    private static boolean tryMystoWildMagicSave(LivingIncomingDamageEvent event, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        CompoundTag data = player.getPersistentData();
        long now = level.getGameTime();
        // Mysto affinity survives a lethal hit once every 3600 ticks, with health raised to at
        // least 4.
        if (!MagicState.hasAffinity(player, MagicElement.MYSTO) || data.getLong("misaza.mysto_wild_save_cooldown") > now || event.getAmount() < player.getHealth()) {
            return false;
        }

        event.setCanceled(true);
        data.putLong("misaza.mysto_wild_save_cooldown", now + 3600L);
        player.invulnerableTime = Math.max(player.invulnerableTime, 50);
        player.setHealth(Math.max(player.getHealth(), 4.0F));
        level.sendParticles(ParticleTypes.WITCH, player.getX(), player.getY() + 1.0D, player.getZ(), 80, 0.8D, 1.0D, 0.8D, 0.15D);
        level.playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 0.8F, 1.5F);

        Entity attacker = event.getSource().getEntity();
        String text;
        // Five outcomes with equal odds.
        switch (player.getRandom().nextInt(5)) {
            case 0 -> {
                Vec3 safe = findMystoWildTeleport(player);
                if (safe != null) {
                    player.teleportTo(safe.x, safe.y, safe.z);
                    level.sendParticles(ParticleTypes.PORTAL, safe.x, safe.y + 1.0D, safe.z, 45, 0.45D, 0.7D, 0.45D, 0.08D);
                }
                text = "Wild Magic warps you away.";
            }
            case 1 -> {
                player.heal(10.0F);
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 120, 2));
                text = "Wild Magic floods you with life.";
            }
            case 2 -> {
                // Swaps positions only with a living attacker in the same level; otherwise the
                // player heals 6.
                if (attacker instanceof LivingEntity living && living.level() == level) {
                    Vec3 playerPos = player.position();
                    Vec3 attackerPos = living.position();
                    player.teleportTo(attackerPos.x, attackerPos.y, attackerPos.z);
                    living.teleportTo(playerPos.x, playerPos.y, playerPos.z);
                    living.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 0));
                } else {
                    player.heal(6.0F);
                }
                text = "Wild Magic swaps the scene.";
            }
            case 3 -> {
                // An armor stand decoy is left behind and discarded after 160 ticks through
                // trackSummon.
                Entity decoy = EntityType.ARMOR_STAND.create(level);
                if (decoy != null) {
                    decoy.setPos(player.getX(), player.getY(), player.getZ());
                    decoy.setCustomName(Component.literal("Wild Echo"));
                    decoy.setCustomNameVisible(true);
                    decoy.setGlowingTag(true);
                    decoy.setNoGravity(true);
                    level.addFreshEntity(decoy);
                    trackSummon(decoy, level, 160);
                    Vec3 safe = findMystoWildTeleport(player);
                    if (safe != null) {
                        player.teleportTo(safe.x, safe.y, safe.z);
                    }
                }
                text = "Wild Magic leaves a decoy behind.";
            }
            default -> {
                player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 200, 0));
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 1));
                text = "Wild Magic erases you from sight.";
            }
        }

        player.displayClientMessage(Component.literal(text).withStyle(ChatFormatting.LIGHT_PURPLE), true);
        return true;
    }

    private static Vec3 findMystoWildTeleport(ServerPlayer player) {
        // Up to 18 random points 4 to 13 blocks away and −2..+2 vertically; the first one with
        // room to stand wins, otherwise null.
        for (int attempt = 0; attempt < 18; attempt++) {
            double angle = player.getRandom().nextDouble() * Math.PI * 2.0D;
            double distance = 4.0D + player.getRandom().nextDouble() * 9.0D;
            double y = player.getRandom().nextInt(5) - 2;
            Vec3 candidate = player.position().add(Math.cos(angle) * distance, y, Math.sin(angle) * distance);
            Vec3 safe = safeChronoTeleportCenter(player.serverLevel(), candidate);
            if (safe != null) {
                return safe;
            }
        }
        return null;
    }

    private static boolean tryChronoAffinityDodge(LivingIncomingDamageEvent event, ServerPlayer player) {
        // Chrono affinity dodges one hit in three.
        if (!MagicState.hasAffinity(player, MagicElement.CHRONO) || player.getRandom().nextInt(3) != 0) {
            return false;
        }

        // Drowning looks for an open water surface; other damage steps away from the attacker. If
        // no spot is found, the hit goes through.
        Vec3 destination = isWaterDamage(event.getSource())
            ? findChronoWaterEscape(player)
            : findChronoDodgeDestination(player, event.getSource());
        if (destination == null) {
            return false;
        }

        event.setCanceled(true);
        if (isFireDamage(event.getSource())) {
            player.clearFire();
            player.setRemainingFireTicks(0);
        }

        player.teleportTo(destination.x, destination.y, destination.z);
        player.setDeltaMovement(Vec3.ZERO);
        player.invulnerableTime = Math.max(player.invulnerableTime, 12);
        player.serverLevel().sendParticles(
            ParticleTypes.PORTAL,
            player.getX(),
            player.getY() + 1.0D,
            player.getZ(),
            25,
            0.35D,
            0.6D,
            0.35D,
            0.05D
        );
        player.displayClientMessage(
            Component.literal("Chronomancy slips you out of harm's way.").withStyle(ChatFormatting.DARK_AQUA),
            true
        );
        return true;
    }

    private static Vec3 findChronoDodgeDestination(ServerPlayer player, DamageSource source) {
        Entity attacker = source.getEntity();
        Vec3 direction;
        if (attacker != null && attacker != player) {
            direction = player.position().subtract(attacker.position());
        } else {
            direction = player.getLookAngle().scale(-1.0D);
        }

        Vec3 flat = new Vec3(direction.x, 0.0D, direction.z);
        if (flat.lengthSqr() < 0.01D) {
            flat = new Vec3(0.0D, 0.0D, -1.0D);
        }
        flat = flat.normalize();

        // Tries distances 3, 4 and 5 first, then the closer 2 and the farther 6–8, each at heights
        // 0, +1, −1 and +2; after that, sideways at ±2 and ±3.
        int[] distances = new int[]{3, 4, 5, 2, 6, 7, 8};
        int[] heights = new int[]{0, 1, -1, 2};
        for (int distance : distances) {
            for (int height : heights) {
                Vec3 candidate = player.position().add(flat.scale(distance)).add(0.0D, height, 0.0D);
                Vec3 safe = safeChronoTeleportCenter(player.serverLevel(), candidate);
                if (safe != null) {
                    return safe;
                }
            }
        }

        // Perpendicular to the dodge direction in the horizontal plane.
        Vec3 right = new Vec3(-flat.z, 0.0D, flat.x);
        for (int side : new int[]{2, -2, 3, -3}) {
            Vec3 candidate = player.position().add(right.scale(side));
            Vec3 safe = safeChronoTeleportCenter(player.serverLevel(), candidate);
            if (safe != null) {
                return safe;
            }
        }

        return null;
    }

    private static Vec3 findChronoWaterEscape(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BlockPos origin = player.blockPosition();
        // Square rings of growing radius up to 6, visiting only each ring's edge cells. In each
        // column, from feet level up to 16 higher and below the build limit, the first spot
        // standing on water with two clear blocks wins; if none is found, a plain dodge is used.
        for (int radius = 0; radius <= 6; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }

                    for (int y = origin.getY(); y <= Math.min(level.getMaxBuildHeight() - 2, origin.getY() + 16); y++) {
                        BlockPos pos = new BlockPos(origin.getX() + dx, y, origin.getZ() + dz);
                        if (!level.getFluidState(pos.below()).is(FluidTags.WATER)) {
                            continue;
                        }

                        Vec3 safe = safeChronoTeleportCenter(level, Vec3.atBottomCenterOf(pos));
                        if (safe != null) {
                            return safe;
                        }
                    }
                }
            }
        }

        return findChronoDodgeDestination(player, player.damageSources().drown());
    }

    private static Vec3 safeChronoTeleportCenter(ServerLevel level, Vec3 target) {
        BlockPos feet = BlockPos.containing(target.x, target.y, target.z);
        // Returns the bottom center of the first of feet, +1 or +2 that has two clear blocks.
        for (int yOffset = 0; yOffset <= 2; yOffset++) {
            BlockPos pos = feet.above(yOffset);
            if (isChronoTeleportClear(level, pos) && isChronoTeleportClear(level, pos.above())) {
                return new Vec3(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
            }
        }
        return null;
    }

    private static boolean isChronoTeleportClear(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Clear means no fluid and either air or a replaceable block.
        return state.getFluidState().isEmpty() && (state.isAir() || state.canBeReplaced());
    }

    private static boolean isFireDamage(DamageSource source) {
        return source.is(DamageTypes.IN_FIRE)
            || source.is(DamageTypes.ON_FIRE)
            || source.is(DamageTypes.LAVA)
            || source.is(DamageTypes.HOT_FLOOR);
    }

    private static boolean isWaterDamage(DamageSource source) {
        return source.is(DamageTypes.DROWN);
    }

    private static void tickTurnedUndead(ServerLevel level, LivingEntity living) {
        if (!(living instanceof Mob mob) || !mob.getPersistentData().hasUUID("misaza.necro_turned_from_owner")) {
            return;
        }

        CompoundTag data = mob.getPersistentData();
        if (data.getLong("misaza.necro_turned_until") <= level.getGameTime()) {
            data.remove("misaza.necro_turned_from_owner");
            data.remove("misaza.necro_turned_until");
            return;
        }

        LivingEntity target = mob.getTarget();
        // If the mob is targeting its owner, that target is dropped.
        if (target != null && target.getUUID().equals(data.getUUID("misaza.necro_turned_from_owner"))) {
            mob.setTarget(null);
        }
    }

    private static void tickAncientChronomancerSpawner(ServerLevel level, long gameTime) {
        // Only on overworld nights, every 60 ticks.
        if (level.dimension() != Level.OVERWORLD || !level.isNight() || gameTime % CHRONOMANCER_SPAWN_CHECK_INTERVAL != 0L) {
            return;
        }

        // A marker near two players is handled only once per check.
        Set<BlockPos> processedMarkers = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }

            BlockPos marker = findTimeChamberMarkerNearPlayer(level, player.blockPosition());
            if (marker == null || !processedMarkers.add(marker)) {
                continue;
            }

            AABB nearbyArea = new AABB(marker).inflate(CHRONOMANCER_NEARBY_RADIUS);
            boolean hasChronomancer = !level.getEntitiesOfClass(
                AncientChronomancer.class,
                nearbyArea,
                LivingEntity::isAlive
            ).isEmpty();
            if (hasChronomancer) {
                continue;
            }

            BlockPos spawnPos = findAncientChronomancerSpawnSpot(level, marker);
            if (spawnPos == null) {
                continue;
            }

            AncientChronomancer chronomancer = Misaza.ANCIENT_CHRONOMANCER.get().create(level);
            if (chronomancer == null) {
                continue;
            }

            chronomancer.moveTo(
                spawnPos.getX() + 0.5D,
                spawnPos.getY(),
                spawnPos.getZ() + 0.5D,
                level.random.nextFloat() * 360.0F,
                0.0F
            );
            level.addFreshEntity(chronomancer);
            level.sendParticles(
                ParticleTypes.PORTAL,
                chronomancer.getX(),
                chronomancer.getY() + 1.0D,
                chronomancer.getZ(),
                60,
                0.45D,
                0.8D,
                0.45D,
                0.08D
            );
            level.playSound(null, chronomancer.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.HOSTILE, 1.0F, 0.8F);
        }
    }

    public static boolean isNearFloatingTimeChamberMarker(ServerLevel level, BlockPos origin, int radius) {
        // The vertical reach is at least 10, even for a small radius.
        int verticalRadius = Math.max(radius, 10);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
                    pos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    if (level.getBlockState(pos).is(Misaza.TIME_ANCHOR.get())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static BlockPos findTimeChamberMarkerNearPlayer(ServerLevel level, BlockPos origin) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -CHRONOMANCER_MARKER_SCAN_RADIUS_XZ; dx <= CHRONOMANCER_MARKER_SCAN_RADIUS_XZ; dx++) {
            for (int dz = -CHRONOMANCER_MARKER_SCAN_RADIUS_XZ; dz <= CHRONOMANCER_MARKER_SCAN_RADIUS_XZ; dz++) {
                // Scans each column from top to bottom, in x then z order, so the first anchor
                // found is not necessarily the nearest.
                for (int dy = CHRONOMANCER_MARKER_SCAN_RADIUS_Y; dy >= -CHRONOMANCER_MARKER_SCAN_RADIUS_Y; dy--) {
                    pos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    if (level.getBlockState(pos).is(Misaza.TIME_ANCHOR.get())) {
                        return pos.immutable();
                    }
                }
            }
        }
        return null;
    }

    private static boolean isAncientChronomancerSpawnSpot(ServerLevel level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        BlockState feet = level.getBlockState(pos);
        BlockState head = level.getBlockState(pos.above());
        // Needs a solid full block below with no fluid, and air at feet and head height.
        return below.isSolidRender(level, pos.below()) && below.getFluidState().isEmpty() && feet.isAir() && head.isAir();
    }

    private static BlockPos findAncientChronomancerSpawnSpot(ServerLevel level, BlockPos marker) {
        // Directly on top of the marker first, then square rings out to 7, checking each column
        // from 4 above to 4 below.
        if (isAncientChronomancerSpawnSpot(level, marker.above())) {
            return marker.above();
        }
        for (int radius = 1; radius <= 7; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (Math.abs(x) != radius && Math.abs(z) != radius) {
                        continue;
                    }
                    for (int y = 4; y >= -4; y--) {
                        BlockPos pos = marker.offset(x, y, z);
                        if (isAncientChronomancerSpawnSpot(level, pos)) {
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean isChronoBubbleBlock(ServerLevel level, BlockPos pos) {
        for (ChronoBubble bubble : CHRONO_BUBBLES) {
            // Only shell positions are checked, so just the shell blocks are protected.
            if (bubble.level == level && bubble.originals.containsKey(pos)) {
                return true;
            }
        }
        return false;
    }

    private static void tickChronoBubble(ChronoBubble bubble) {
        // Any shell block changed since the last tick is placed again.
        for (BlockPos pos : bubble.originals.keySet()) {
            if (!bubble.level.getBlockState(pos).is(Misaza.TIME_BUBBLE.get())) {
                bubble.level.setBlock(pos, Misaza.TIME_BUBBLE.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        }

        // The scan box reaches 5 blocks beyond the shell, so entities that slipped out are still
        // checked.
        AABB area = new AABB(bubble.center.x - bubble.radius - 5.0D, bubble.center.y - bubble.radius - 5.0D, bubble.center.z - bubble.radius - 5.0D,
                bubble.center.x + bubble.radius + 5.0D, bubble.center.y + bubble.radius + 5.0D, bubble.center.z + bubble.radius + 5.0D);
        Set<UUID> seen = new HashSet<>();
        for (Entity entity : bubble.level.getEntities((Entity) null, area, Entity::isAlive)) {
            seen.add(entity.getUUID());
            enforceChronoBubbleSide(bubble, entity);
        }

        // Tracked entities that left the scanned area are pulled back if they began inside
        Iterator<Map.Entry<UUID, ChronoBubbleEntityState>> iterator = bubble.entityStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ChronoBubbleEntityState> entry = iterator.next();
            // Entities seen in the scan were already handled by enforceChronoBubbleSide.
            if (seen.contains(entry.getKey())) {
                continue;
            }
            Entity entity = bubble.level.getEntity(entry.getKey());
            // Loaded and alive but outside the scan: those that started inside are pulled back to
            // lastSafe, outsiders stay tracked. Entries for unloaded or dead entities are dropped.
            if (entity != null && entity.isAlive()) {
                if (entry.getValue().startedInside) {
                    returnEntityToBubble(entity, entry.getValue().lastSafe);
                }
                continue;
            }
            iterator.remove();
        }
    }

    private static void enforceChronoBubbleSide(ChronoBubble bubble, Entity entity) {
        // The caster may cross freely; its projectiles are still tracked like anything else.
        if (entity.getUUID().equals(bubble.casterId) && !(entity instanceof Projectile)) {
            bubble.entityStates.remove(entity.getUUID());
            return;
        }

        double dist = entity.position().distanceTo(bubble.center);
        boolean inside = dist < bubble.radius - 0.8D;
        ChronoBubbleEntityState state = bubble.entityStates.get(entity.getUUID());
        if (state == null) {
            if (inside) {
                // Untracked entities found inside are pushed just past the bubble's edge
                Vec3 outside = bubble.center.vectorTo(entity.position());
                if (outside.lengthSqr() < 0.01D) {
                    outside = new Vec3(1.0D, 0.0D, 0.0D);
                }
                // An untracked entity found inside is placed 1.4 blocks beyond the radius on its
                // own side of the center.
                Vec3 target = bubble.center.add(outside.normalize().scale(bubble.radius + 1.4D));
                returnEntityToBubble(entity, target);
            } else {
                bubble.entityStates.put(entity.getUUID(), new ChronoBubbleEntityState(false, entity.position()));
            }
        } else if (state.startedInside == inside) {
            // Staying on its side updates lastSafe. Crossing sends non-projectiles back to
            // lastSafe, while projectiles are discarded.
            state.lastSafe = entity.position();
        } else if (entity instanceof Projectile) {
            entity.discard();
        } else {
            returnEntityToBubble(entity, state.lastSafe);
        }
    }

    private static void returnEntityToBubble(Entity entity, Vec3 target) {
        // Motion is zeroed so the entity does not carry on through the shell.
        entity.teleportTo(target.x, target.y, target.z);
        entity.setDeltaMovement(Vec3.ZERO);
        entity.hurtMarked = true;
        if (entity instanceof ServerPlayer player) {
            player.displayClientMessage(Component.literal("The time bubble rejects your escape.").withStyle(ChatFormatting.DARK_AQUA), true);
        }
    }

    private static void restoreChronoBubble(ChronoBubble bubble) {
        for (Map.Entry<BlockPos, BlockState> entry : bubble.originals.entrySet()) {
            // Only positions still holding a bubble block are restored; anything placed there
            // since stays.
            if (bubble.level.getBlockState(entry.getKey()).is(Misaza.TIME_BUBBLE.get())) {
                bubble.level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL);
            }
        }
    }

    private static CompoundTag chronoAnchors(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // The anchors tag is created on demand, and callers edit the returned tag in place.
        if (!data.contains("misaza.chrono_anchors")) {
            data.put("misaza.chrono_anchors", new CompoundTag());
        }
        return data.getCompound("misaza.chrono_anchors");
    }

    private static boolean isChronoAnchorValid(ServerPlayer player, CompoundTag anchor) {
        ServerLevel level = levelFromDimensionString(player, anchor.getString("dim"));
        if (level == null) {
            return false;
        }
        // An anchor is valid only while its block still stands at the stored block coordinates.
        BlockPos pos = new BlockPos(anchor.getInt("block_x"), anchor.getInt("block_y"), anchor.getInt("block_z"));
        return level.getBlockState(pos).is(Misaza.TIME_ANCHOR.get());
    }

    private static ServerLevel levelFromDimensionString(ServerPlayer player, String key) {
        // Levels are matched by their dimension id string; null when no level matches.
        for (ServerLevel level : player.server.getAllLevels()) {
            if (level.dimension().location().toString().equals(key)) {
                return level;
            }
        }
        return null;
    }

    public static boolean teleportToLastDeath(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Fails with a message when no death has been recorded.
        if (!data.getBoolean("misaza.necro_last_death_set")) {
            player.displayClientMessage(Component.literal("Death Step has no death to return to.").withStyle(ChatFormatting.DARK_PURPLE), true);
            return false;
        }

        ServerLevel destination = null;
        for (ServerLevel level : player.server.getAllLevels()) {
            if (level.dimension().location().toString().equals(data.getString("misaza.necro_last_death_dim"))) {
                destination = level;
                break;
            }
        }
        if (destination == null) {
            player.displayClientMessage(Component.literal("That death is beyond reach.").withStyle(ChatFormatting.DARK_PURPLE), true);
            return false;
        }

        Vec3 target = new Vec3(data.getDouble("misaza.necro_last_death_x"), data.getDouble("misaza.necro_last_death_y"), data.getDouble("misaza.necro_last_death_z"));
        // changeDimension is used for same-dimension trips too, keeping rotation and zeroing
        // motion.
        player.changeDimension(new DimensionTransition(destination, target, Vec3.ZERO, player.getYRot(), player.getXRot(), DimensionTransition.DO_NOTHING));
        destination.sendParticles(ParticleTypes.SOUL, target.x, target.y + 0.8D, target.z, 50, 0.6D, 0.8D, 0.6D, 0.06D);
        return true;
    }

    private static void rememberLastDeathPosition(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.putBoolean("misaza.necro_last_death_set", true);
        data.putString("misaza.necro_last_death_dim", player.serverLevel().dimension().location().toString());
        data.putDouble("misaza.necro_last_death_x", player.getX());
        data.putDouble("misaza.necro_last_death_y", player.getY());
        data.putDouble("misaza.necro_last_death_z", player.getZ());
    }

    private static boolean tryMystoSubstitution(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.mysto_substitution_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        // One-shot: the first hit while active uses up the substitution.
        data.putLong("misaza.mysto_substitution_until", 0L);
        event.setCanceled(true);

        Vec3 look = player.getLookAngle().normalize();
        // Moves 5 blocks opposite the look direction, horizontally only.
        double dx = -look.x * 5.0D;
        double dz = -look.z * 5.0D;
        player.teleportTo(player.getX() + dx, player.getY(), player.getZ() + dz);
        player.invulnerableTime = Math.max(player.invulnerableTime, 20);
        player.serverLevel().sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(), 45, 0.5D, 0.8D, 0.5D, 0.08D);
        return true;
    }

    private static void applyNecroDeathBond(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.necro_death_bond_until") <= player.serverLevel().getGameTime()) {
            return;
        }

        if (!(event.getSource().getEntity() instanceof LivingEntity attacker) || attacker == player || !attacker.isAlive()) {
            return;
        }

        attacker.setLastHurtByPlayer(player);
        // The attacker takes max(2, 70% of the hit) as magic damage, and the player heals min(3,
        // 35%): for 10 damage, 7 goes back and 3 is healed. The player's own damage still goes
        // through.
        attacker.hurt(player.serverLevel().damageSources().magic(), Math.max(2.0F, event.getAmount() * 0.7F));
        player.heal(Math.min(3.0F, event.getAmount() * 0.35F));
        player.serverLevel().sendParticles(ParticleTypes.SOUL, attacker.getX(), attacker.getY() + 1.0D, attacker.getZ(), 18, 0.4D, 0.6D, 0.4D, 0.04D);
    }

    private static void setPlayerScale(ServerPlayer player, double scale) {
        AttributeInstance instance = player.getAttribute(Attributes.SCALE);
        if (instance == null) return;

        // The base value is set only when it differs by more than 0.01, so re-applying it every
        // tick does not keep rewriting the attribute.
        if (Math.abs(instance.getBaseValue() - scale) > 0.01D) {
            instance.setBaseValue(scale);
        }
    }

    private static String randomLiteratureMessage(ServerPlayer player) {
        String[] messages = new String[]{
                "Your story was edited before you arrived.",
                "The margins know what you buried.",
                "Every sentence ends without you.",
                "Your name is misspelled in every prophecy.",
                "The page turns because it is tired of you.",
                "A better ending refused your signature."
        };
        // Picks one of the six lines uniformly.
        return messages[player.getRandom().nextInt(messages.length)];
    }

    private static boolean tryFluoNaturalDamageImmunity(LivingIncomingDamageEvent event, ServerPlayer player) {
        if (!MagicState.hasAffinity(player, MagicElement.FLUO)) {
            return false;
        }

        long now = player.serverLevel().getGameTime();
        // During a shadow dash every hit is canceled, with 8 ticks of invulnerability.
        if (player.getPersistentData().getLong("misaza.fluo_shadow_dash_until") > now) {
            event.setCanceled(true);
            player.invulnerableTime = Math.max(player.invulnerableTime, 8);
            return true;
        }

        // Otherwise only fire-type damage (fire, burning, lava, hot floor) and drowning are
        // canceled.
        if (!isFireDamage(event.getSource()) && !isWaterDamage(event.getSource())) {
            return false;
        }

        event.setCanceled(true);
        if (isFireDamage(event.getSource())) {
            player.clearFire();
            player.setRemainingFireTicks(0);
        }
        return true;
    }

    private static boolean tryFluoCounterspell(LivingIncomingDamageEvent event, ServerPlayer player) {
        if (player.getPersistentData().getLong("misaza.fluo_counterspell_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        Entity attacker = event.getSource().getEntity();
        // Only projectile hits with a non-self owner; reflectCounterspellProjectile does the rest.
        if (event.getSource().getDirectEntity() instanceof Projectile projectile && attacker != null && attacker != player) {
            if (reflectCounterspellProjectile(player, projectile)) {
                event.setCanceled(true);
                return true;
            }
        }
        return false;
    }

    private static boolean reflectCounterspellProjectile(ServerPlayer player, Projectile projectile) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.fluo_counterspell_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        Entity owner = projectile.getOwner();
        // A projectile with no owner, or the player's own, is not reflected.
        if (owner == null || owner == player) {
            return false;
        }

        // Aims from the player's center to the owner's center at a speed of at least 1.2, moves
        // the projectile one block out at eye height minus 0.15, and makes the player its owner.
        Vec3 direction = owner.position().add(0.0D, owner.getBbHeight() * 0.5D, 0.0D)
                .subtract(player.position().add(0.0D, player.getBbHeight() * 0.5D, 0.0D))
                .normalize();
        projectile.setOwner(player);
        projectile.setDeltaMovement(direction.scale(Math.max(1.2D, projectile.getDeltaMovement().length())));
        projectile.setPos(player.getX() + direction.x, player.getEyeY() - 0.15D, player.getZ() + direction.z);
        projectile.hasImpulse = true;
        if (owner instanceof LivingEntity livingOwner) {
            livingOwner.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 1));
        }
        // One reflection per cast.
        data.putLong("misaza.fluo_counterspell_until", 0L);
        player.serverLevel().sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(), 40, 0.6D, 0.6D, 0.6D, 0.08D);
        return true;
    }

    private static boolean tryFluoWrongOne(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.fluo_wrong_one_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        // Falls back to the direct entity when the causing entity is not a living entity other
        // than the player.
        Entity source = event.getSource().getEntity();
        if (!(source instanceof LivingEntity) || source == player) {
            source = event.getSource().getDirectEntity();
        }
        if (!(source instanceof LivingEntity attacker) || source == player) {
            return false;
        }

        // The player lands 2 blocks behind where the attacker faces, at the attacker's height, and
        // turns to look at them.
        Vec3 behind = attacker.position().subtract(attacker.getLookAngle().normalize().scale(2.0D));
        player.teleportTo(behind.x, attacker.getY(), behind.z);
        player.lookAt(EntityAnchorArgument.Anchor.EYES, attacker.getEyePosition());
        event.setCanceled(true);
        player.invulnerableTime = Math.max(player.invulnerableTime, 10);
        player.serverLevel().sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0D, player.getZ(), 45, 0.4D, 0.7D, 0.4D, 0.1D);
        player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8F, 1.2F);
        return true;
    }

    private static boolean tryFluoGreedy(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Only lethal hits trigger greedy, once per cast.
        if (event.getAmount() < player.getHealth()) {
            return false;
        }
        if (data.getLong("misaza.fluo_greedy_until") <= player.serverLevel().getGameTime() || data.getBoolean("misaza.fluo_greedy_used")) {
            return false;
        }
        // With keepInventory on, greedy does not trigger.
        if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return false;
        }

        data.putBoolean("misaza.fluo_greedy_used", true);
        event.setCanceled(true);
        // Health becomes half of max health, at least 6.
        player.setHealth(Math.max(player.getMaxHealth() * 0.5F, 6.0F));
        player.invulnerableTime = Math.max(player.invulnerableTime, 40);
        player.clearFire();
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 2));
        player.displayClientMessage(Component.literal("Greed clutches your inventory from death.").withStyle(ChatFormatting.DARK_GRAY), true);
        return true;
    }

    private static boolean tryCelestoStorage(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (event.getAmount() < player.getHealth()) {
            return false;
        }
        if (data.getLong("misaza.celesto_storage_until") <= player.serverLevel().getGameTime() || data.getBoolean("misaza.celesto_storage_used")) {
            return false;
        }
        if (player.serverLevel().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return false;
        }

        // Same rules as greedy, but with its own flags, so both can save the player separately.
        data.putBoolean("misaza.celesto_storage_used", true);
        event.setCanceled(true);
        player.setHealth(Math.max(player.getMaxHealth() * 0.5F, 6.0F));
        player.invulnerableTime = Math.max(player.invulnerableTime, 40);
        player.clearFire();
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 2));
        player.serverLevel().sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0D, player.getZ(), 45, 0.5D, 0.7D, 0.5D, 0.08D);
        player.displayClientMessage(Component.literal("The stars preserve your inventory from death.").withStyle(ChatFormatting.BLUE), true);
        return true;
    }

    private static void applyDecayingTouch(ServerPlayer player, Entity target) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.fluo_decaying_touch_until") <= player.serverLevel().getGameTime()) {
            return;
        }
        if (!(target instanceof LivingEntity living)) {
            return;
        }
        living.addEffect(new MobEffectInstance(MobEffects.WITHER, 120, 1));
        living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1));
        // One-shot: consumed by the first melee hit on a living entity.
        data.putLong("misaza.fluo_decaying_touch_until", 0L);
    }

    private static boolean tryFluoTransformationTouch(ServerPlayer caster, Entity target) {
        CompoundTag data = caster.getPersistentData();
        if (data.getLong("misaza.fluo_transformation_touch_until") <= caster.serverLevel().getGameTime()) {
            return false;
        }
        if (!(target instanceof LivingEntity living)) {
            return false;
        }
        if (target == caster) {
            return false;
        }

        data.putLong("misaza.fluo_transformation_touch_until", 0L);
        // 12% chance of a block form, otherwise a mob form.
        boolean block = caster.getRandom().nextInt(100) < 12;
        if (living instanceof ServerPlayer targetPlayer) {
            if (block) {
                Block transformed = randomTransformationBlock(caster.serverLevel());
                // 20 * 60 = 1200 ticks, one minute.
                startFluoPlayerBlockTransformation(targetPlayer, transformed, 20 * 60);
                targetPlayer.displayClientMessage(Component.literal("Your body collapses into " + transformed.getName().getString() + ".").withStyle(ChatFormatting.DARK_GRAY), true);
            } else {
                EntityType<?> transformed = randomTransformationMob(caster.serverLevel());
                startFluoPlayerTransformation(targetPlayer, transformed, 20 * 60);
                targetPlayer.displayClientMessage(Component.literal("Your body twists into " + transformed.getDescription().getString() + ".").withStyle(ChatFormatting.DARK_GRAY), true);
            }
        } else if (block) {
            transformMobIntoBlock(caster.serverLevel(), living, randomTransformationBlock(caster.serverLevel()), 20 * 60);
        } else {
            transformMobIntoMob(caster.serverLevel(), living, randomTransformationMob(caster.serverLevel()), 20 * 60);
        }
        caster.serverLevel().sendParticles(ParticleTypes.REVERSE_PORTAL, living.getX(), living.getY() + 0.8D, living.getZ(), 60, 0.7D, 0.8D, 0.7D, 0.12D);
        caster.serverLevel().playSound(null, living.blockPosition(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS, 0.9F, 0.75F);
        return true;
    }

    private static void applyFluoTransformationAttack(ServerPlayer player, Entity target, LivingIncomingDamageEvent event) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.fluo_transformation_until") <= player.serverLevel().getGameTime()) {
            return;
        }
        if (!"MOB".equals(data.getString("misaza.fluo_transformation_kind")) || !(target instanceof LivingEntity living)) {
            return;
        }

        String value = data.getString("misaza.fluo_transformation_value");
        // Melee bonus damage and on-hit effects by mob form.
        if (value.equals("minecraft:zombie") || value.equals("minecraft:husk") || value.equals("minecraft:drowned")) {
            event.setAmount(event.getAmount() + 2.0F);
        } else if (value.equals("minecraft:skeleton") || value.equals("minecraft:stray")) {
            event.setAmount(event.getAmount() + 2.0F);
        } else if (value.equals("minecraft:spider") || value.equals("minecraft:cave_spider")) {
            event.setAmount(event.getAmount() + 1.5F);
            living.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
        } else if (value.equals("minecraft:blaze")) {
            event.setAmount(event.getAmount() + 2.0F);
            living.setRemainingFireTicks(Math.max(living.getRemainingFireTicks(), 80));
        } else if (value.equals("minecraft:witch")) {
            living.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
            living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
        } else if (value.equals("minecraft:enderman")) {
            event.setAmount(event.getAmount() + 3.0F);
        } else if (value.equals("minecraft:wolf") || value.equals("minecraft:fox")) {
            event.setAmount(event.getAmount() + 2.0F);
        }
    }

    /**
     * The replacement mob is tracked by UUID. Only the original's type and name are kept, and they
     * rebuild it at restoreAt.
     */
    private static final class FluoMobTransformation {
        private final ServerLevel level;
        private final UUID transformedId;
        private final EntityType<?> originalType;
        private final String originalName;
        private final long restoreAt;

        private FluoMobTransformation(ServerLevel level, UUID transformedId, EntityType<?> originalType, String originalName, long restoreAt) {
            this.level = level;
            this.transformedId = transformedId;
            this.originalType = originalType;
            this.originalName = originalName;
            this.restoreAt = restoreAt;
        }
    }

    /**
     * Holds the block that stands in for a mob, the state it replaced, and the mob's type and name
     * for restoring.
     */
    private static final class FluoBlockTransformation {
        private final ServerLevel level;
        private final BlockPos pos;
        private final Block block;
        private final BlockState originalState;
        private final EntityType<?> originalType;
        private final String originalName;
        private final long restoreAt;

        private FluoBlockTransformation(
            ServerLevel level,
            BlockPos pos,
            Block block,
            BlockState originalState,
            EntityType<?> originalType,
            String originalName,
            long restoreAt
        ) {
            this.level = level;
            this.pos = pos;
            this.block = block;
            this.originalState = originalState;
            this.originalType = originalType;
            this.originalName = originalName;
            this.restoreAt = restoreAt;
        }
    }

    private static EntityType<?> randomTransformationMob(ServerLevel level) {
        return FLUO_TRANSFORMATION_MOBS[level.random.nextInt(FLUO_TRANSFORMATION_MOBS.length)];
    }

    private static Block randomTransformationBlock(ServerLevel level) {
        return FLUO_TRANSFORMATION_BLOCKS[level.random.nextInt(FLUO_TRANSFORMATION_BLOCKS.length)];
    }

    private static void transformMobIntoMob(ServerLevel level, LivingEntity original, EntityType<?> newType, int ticks) {
        // A type that does not create a living entity leaves the original untouched.
        Entity created = newType.create(level);
        if (!(created instanceof LivingEntity newMob)) {
            return;
        }

        Vec3 pos = original.position();
        created.moveTo(pos.x, pos.y, pos.z, original.getYRot(), original.getXRot());
        // The replacement keeps the original mob's target.
        if (newMob instanceof Mob replacementMob && original instanceof Mob originalMob) {
            replacementMob.setTarget(originalMob.getTarget());
        }

        level.addFreshEntity(created);
        FLUO_MOB_TRANSFORMATIONS.add(new FluoMobTransformation(
            level,
            created.getUUID(),
            original.getType(),
            original.hasCustomName() ? original.getCustomName().getString() : "",
            level.getGameTime() + ticks
        ));
        // The original is discarded only after the replacement has been added.
        original.discard();
    }

    private static void transformMobIntoBlock(ServerLevel level, LivingEntity original, Block block, int ticks) {
        // Climb up from the mob's position until a replaceable block is found.
        BlockPos pos = original.blockPosition();
        // Climbs from the mob's position until a replaceable block is found, below the build
        // limit.
        while (pos.getY() < level.getMaxBuildHeight() - 1 && !level.getBlockState(pos).canBeReplaced()) {
            pos = pos.above();
        }

        // With no room anywhere up the column, a mob form is used instead.
        if (!level.getBlockState(pos).canBeReplaced()) {
            transformMobIntoMob(level, original, randomTransformationMob(level), ticks);
            return;
        }

        BlockState originalState = level.getBlockState(pos);
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        FLUO_BLOCK_TRANSFORMATIONS.add(new FluoBlockTransformation(
            level,
            pos.immutable(),
            block,
            originalState,
            original.getType(),
            original.hasCustomName() ? original.getCustomName().getString() : "",
            level.getGameTime() + ticks
        ));
        original.discard();
    }

    private static void restoreFluoMobTransformation(FluoMobTransformation transformation) {
        Entity transformed = transformation.level.getEntity(transformation.transformedId);
        // If the replacement is dead or unloaded, nothing is restored.
        if (transformed == null || !transformed.isAlive()) {
            return;
        }

        Vec3 pos = transformed.position();
        transformed.discard();

        Entity restored = transformation.originalType.create(transformation.level);
        if (!(restored instanceof LivingEntity restoredMob)) {
            return;
        }

        // The restored mob starts with zero rotation.
        restoredMob.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
        if (!transformation.originalName.isEmpty()) {
            restoredMob.setCustomName(Component.literal(transformation.originalName));
        }

        transformation.level.addFreshEntity(restoredMob);
        transformation.level.sendParticles(ParticleTypes.POOF, pos.x, pos.y + 0.8, pos.z, 30, 0.5, 0.6, 0.5, 0.06);
    }

    private static void restoreFluoBlockTransformation(FluoBlockTransformation transformation) {
        BlockState current = transformation.level.getBlockState(transformation.pos);
        // Restores only if the transformation block is still there; a mined block means the mob
        // never comes back.
        if (!current.is(transformation.block)) {
            return;
        }

        transformation.level.setBlock(transformation.pos, transformation.originalState, Block.UPDATE_ALL);
        Entity restored = transformation.originalType.create(transformation.level);
        if (restored instanceof LivingEntity restoredMob) {
            restoredMob.moveTo(transformation.pos.getX() + 0.5, transformation.pos.getY(), transformation.pos.getZ() + 0.5, 0.0F, 0.0F);
            if (!transformation.originalName.isEmpty()) {
                restoredMob.setCustomName(Component.literal(transformation.originalName));
            }
            transformation.level.addFreshEntity(restoredMob);
        }
        transformation.level.sendParticles(
            ParticleTypes.POOF,
            transformation.pos.getX() + 0.5,
            transformation.pos.getY() + 0.6,
            transformation.pos.getZ() + 0.5,
            28,
            0.45,
            0.55,
            0.45,
            0.06
        );
    }

    private static boolean isFluoTransformationBuildBlocked(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.getLong("misaza.fluo_transformation_until") <= player.serverLevel().getGameTime()) {
            return false;
        }

        // Building is blocked during any transformation except the enderman mob form.
        return !"MOB".equals(data.getString("misaza.fluo_transformation_kind"))
            || !data.getString("misaza.fluo_transformation_value").equals("minecraft:enderman");
    }

    private static boolean tryRockSpiralReflect(LivingIncomingDamageEvent event, ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        // While rock spiral is active, melee and ranged hits from a living attacker are canceled
        // and turned back on the attacker.
        if (player.getPersistentData().getLong("misaza.eco_rock_spiral_until") <= now) {
            return false;
        }
        Entity attacker = event.getSource().getEntity();
        if (!(attacker instanceof LivingEntity living) || attacker == player) {
            return false;
        }

        event.setCanceled(true);
        living.setLastHurtByPlayer(player);
        // The attacker takes max(4, 75% of the hit) and is knocked back.
        living.hurt(player.serverLevel().damageSources().magic(), Math.max(4.0F, event.getAmount() * 0.75F));
        Vec3 push = living.position().subtract(player.position());
        if (push.lengthSqr() < 0.01) {
            push = player.getLookAngle();
        }
        push = push.normalize();
        living.push(push.x * 0.9, 0.35, push.z * 0.9);
        living.hurtMarked = true;
        player.serverLevel().sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 1.0, player.getZ(), 24, 0.8, 0.6, 0.8, 0.08);
        return true;
    }

    private static boolean tryEcoRebirth(LivingIncomingDamageEvent event, ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        // Rebirth triggers only on lethal hits and only after its cooldown.
        if (event.getAmount() < player.getHealth() || player.getPersistentData().getLong("misaza.eco_rebirth_cooldown_until") > now) {
            return false;
        }

        int slot = findRebirthSlot(player);
        if (slot < 0) {
            return false;
        }

        event.setCanceled(true);
        // Health is set to max(max health, 20).
        player.setHealth(Math.max(player.getMaxHealth(), 20.0F));
        player.invulnerableTime = Math.max(player.invulnerableTime, 60);
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 2, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 400, 2, true, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 160, 1, true, false));
        // The cooldown is 6000 ticks.
        player.getPersistentData().putLong("misaza.eco_rebirth_cooldown_until", now + 6000);

        // Scrolls are consumed on use; spell tomes are kept.
        ItemStack stack = player.getInventory().getItem(slot);
        if (stack.is(Misaza.ECO_SCROLLS.get(EcoSpell.REBIRTH).get())) {
            stack.shrink(1);
        }

        player.serverLevel().sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1.0, player.getZ(), 90, 1.2, 1.0, 1.2, 0.08);
        player.displayClientMessage(Component.literal("Rebirth saves you from death.").withStyle(ChatFormatting.GREEN), true);
        return true;
    }

    private static int findRebirthSlot(ServerPlayer player) {
        // Returns the first slot holding either the rebirth tome or the rebirth scroll, or −1 if
        // there is none.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Misaza.ECO_SPELLS.get(EcoSpell.REBIRTH).get()) || stack.is(Misaza.ECO_SCROLLS.get(EcoSpell.REBIRTH).get())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean burrowBreak(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!canBurrowBreak(state)) {
            return false;
        }

        // Broken blocks drop their items.
        level.destroyBlock(pos, true);
        return true;
    }

    private static boolean canBurrowBreak(BlockState state) {
        // Air, bedrock, end portals and command blocks are never broken.
        return !state.isAir()
            && !state.is(Blocks.BEDROCK)
            && !state.is(Blocks.END_PORTAL)
            && !state.is(Blocks.END_PORTAL_FRAME)
            && !state.is(Blocks.COMMAND_BLOCK)
            && !state.is(Blocks.CHAIN_COMMAND_BLOCK)
            && !state.is(Blocks.REPEATING_COMMAND_BLOCK);
    }

    private static void tickDragonsBreath(ServerPlayer player, CompoundTag data, long now) {
        ServerLevel level = player.serverLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();

        // Visual flames every block out to 26 along the look direction, widening with distance.
        for (int i = 1; i <= 26; i++) {
            Vec3 pos = eye.add(look.scale(i));
            double spread = 0.18 + (i * 0.025);
            level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 4, spread, spread * 0.6, spread, 0.04);
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.LAVA, pos.x, pos.y, pos.z, 1, spread * 0.5, spread * 0.25, spread * 0.5, 0.02);
            }
        }

        // Damage is checked every 5 ticks.
        if (data.getLong("misaza.pyro_dragons_breath_next_hit") > now) {
            return;
        }
        data.putLong("misaza.pyro_dragons_breath_next_hit", now + 5);

        DamageSource damage = spellDamage(level, player);
        // Candidates come from the player's box extended 26 along the look and inflated by 4.
        AABB search = player.getBoundingBox().expandTowards(look.scale(26.0)).inflate(4.0);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, search, Entity::isAlive);
        for (LivingEntity target : targets) {
            if (target == player) {
                continue;
            }
            Vec3 toTarget = target.getBoundingBox().getCenter().subtract(eye);
            double distance = toTarget.length();
            // Targets beyond 26 blocks, or at the eye itself, are skipped.
            if (distance > 26.0 || distance <= 0.1) {
                continue;
            }
            // Only hit targets inside the breath cone.
            if (toTarget.normalize().dot(look) > 0.72) {
                // A dot product above 0.72 means an angle under about 44 degrees from the look
                // direction; such targets take 4 damage and burn for 80 ticks.
                target.hurt(damage, 4.0F);
                target.setRemainingFireTicks(80);
            }
        }
    }

    private static void freezeWaterUnder(ServerLevel level, ServerPlayer player) {
        // Turns water in the 3×3 under the feet into frosted ice, where the block above can be
        // replaced.
        BlockPos base = player.blockPosition().below();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos pos = base.offset(dx, 0, dz);
                if (level.getBlockState(pos).is(Blocks.WATER) && level.getBlockState(pos.above()).canBeReplaced()) {
                    level.setBlock(pos, Blocks.FROSTED_ICE.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    private static boolean isOnWater(ServerLevel level, BlockPos playerPos) {
        // On water means water or frosted ice below, or water at the feet.
        return level.getBlockState(playerPos.below()).is(Blocks.WATER)
            || level.getBlockState(playerPos.below()).is(Blocks.FROSTED_ICE)
            || level.getBlockState(playerPos).is(Blocks.WATER);
    }

    private static void tickDeathRain(DeathRainArea rain) {
        // Rain hits count as drowning damage.
        DamageSource damage = rain.level.damageSources().drown();
        ServerPlayer caster = rain.level.getServer().getPlayerList().getPlayer(rain.casterId);
        // The box spans the radius horizontally and 4 below to 8 above the center.
        AABB area = new AABB(
            rain.center.x - rain.radius, rain.center.y - 4.0, rain.center.z - rain.radius,
            rain.center.x + rain.radius, rain.center.y + 8.0, rain.center.z + rain.radius
        );

        for (LivingEntity entity : rain.level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
            if (entity.getUUID().equals(rain.casterId)) {
                continue;
            }
            // Players who know hydro magic are immune.
            if (entity instanceof Player otherPlayer && MagicState.knows(otherPlayer, MagicElement.HYDRO)) {
                continue;
            }

            // Kill credit goes to the caster only while they are online.
            if (caster != null) {
                entity.setLastHurtByPlayer(caster);
            }
            entity.hurt(damage, 2.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));
            rain.level.sendParticles(ParticleTypes.RAIN, entity.getX(), entity.getY() + 2.5, entity.getZ(), 16, 0.6, 1.2, 0.6, 0.08);
            rain.level.sendParticles(ParticleTypes.SPLASH, entity.getX(), entity.getY() + 0.3, entity.getZ(), 8, 0.35, 0.25, 0.35, 0.04);
        }

        // Background rain particles over the whole area each pulse.
        rain.level.sendParticles(ParticleTypes.RAIN, rain.center.x, rain.center.y + 5.0, rain.center.z, 80, rain.radius * 0.6, 2.0, rain.radius * 0.6, 0.08);
    }

    private static void tickEcoThornField(EcoThornField field) {
        // Thorn hits count as cactus damage.
        DamageSource damage = field.level.damageSources().cactus();
        ServerPlayer caster = field.level.getServer().getPlayerList().getPlayer(field.casterId);
        AABB area = new AABB(
            field.center.x - field.radius, field.center.y - 1.0, field.center.z - field.radius,
            field.center.x + field.radius, field.center.y + 3.0, field.center.z + field.radius
        );

        for (LivingEntity entity : field.level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
            if (entity.getUUID().equals(field.casterId)) {
                continue;
            }
            if (caster != null) {
                entity.setLastHurtByPlayer(caster);
            }
            entity.hurt(damage, 2.0F);
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
            field.level.sendParticles(ParticleTypes.HAPPY_VILLAGER, entity.getX(), entity.getY() + 0.5, entity.getZ(), 6, 0.35, 0.3, 0.35, 0.02);
        }
    }

    private static boolean tickEcoBloomBurst(EcoBloomBurst bloom, long gameTime) {
        // Once the ring passes maxRing, the burst ends.
        if (bloom.ring > bloom.maxRing) {
            return false;
        }

        net.minecraft.world.level.block.Block[] flowers = {
            Blocks.POPPY,
            Blocks.DANDELION,
            Blocks.AZURE_BLUET,
            Blocks.CORNFLOWER
        };

        // Each ring has 10 + 4 × ring points: 14 at ring 1, 26 at ring 4.
        int steps = 10 + (bloom.ring * 4);
        for (int i = 0; i < steps; i++) {
            double angle = (Math.PI * 2.0 * i) / steps;
            int x = bloom.center.getX() + (int) Math.round(Math.cos(angle) * bloom.ring);
            int z = bloom.center.getZ() + (int) Math.round(Math.sin(angle) * bloom.ring);
            BlockPos surface = surfaceColumnNear(bloom.level, new BlockPos(x, bloom.center.getY(), z));
            BlockPos ground = surface.below();
            // Skipped if the ground under the found surface can be replaced, which also covers a
            // column with no surface found.
            if (bloom.level.getBlockState(ground).canBeReplaced()) {
                continue;
            }

            // Dirt and coarse dirt under a flower turn into grass.
            if (bloom.level.getBlockState(ground).is(Blocks.DIRT) || bloom.level.getBlockState(ground).is(Blocks.COARSE_DIRT)) {
                bloom.level.setBlock(ground, Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            }

            if (bloom.level.getBlockState(surface).canBeReplaced()) {
                var flower = flowers[bloom.level.random.nextInt(flowers.length)];
                // Flowers are temporary blocks lasting 1200 ticks.
                placeTemporaryBlock(bloom.level, surface, flower.defaultBlockState(), 20 * 60);
            }
            bloom.level.sendParticles(ParticleTypes.HAPPY_VILLAGER, surface.getX() + 0.5, surface.getY() + 0.25, surface.getZ() + 0.5, 4, 0.25, 0.2, 0.25, 0.02);
        }

        bloom.ring++;
        bloom.nextRingAt = gameTime + 5;
        return true;
    }

    private static void tickAeroHurricane(AeroHurricane hurricane, long gameTime) {
        ServerLevel level = hurricane.level;
        // The phase completes a turn every 80 ticks.
        double phase = (gameTime % 80) * (Math.PI / 40.0);
        for (int i = 0; i < 36; i++) {
            double angle = phase + (Math.PI * 2.0 * i) / 36.0;
            double height = (i % 12) * 0.55;
            // The funnel narrows as it rises.
            double radius = hurricane.radius * (1.0 - Math.min(0.65, height / 14.0));
            level.sendParticles(
                ParticleTypes.CLOUD,
                hurricane.center.x + Math.cos(angle) * radius,
                hurricane.center.y + height,
                hurricane.center.z + Math.sin(angle) * radius,
                1, 0.08, 0.08, 0.08, 0.02
            );
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.GUST, hurricane.center.x + Math.cos(angle) * radius, hurricane.center.y + height, hurricane.center.z + Math.sin(angle) * radius, 1, 0.05, 0.05, 0.05, 0.01);
            }
        }

        // Pull and damage only every 5 ticks.
        if (gameTime % 5 == 0) {
            AABB area = new AABB(
                hurricane.center.x - hurricane.radius, hurricane.center.y - 2.0, hurricane.center.z - hurricane.radius,
                hurricane.center.x + hurricane.radius, hurricane.center.y + 10.0, hurricane.center.z + hurricane.radius
            );
            ServerPlayer caster = level.getServer().getPlayerList().getPlayer(hurricane.casterId);
            DamageSource damage = caster == null ? level.damageSources().magic() : spellDamage(level, caster);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
                if (entity.getUUID().equals(hurricane.casterId)) {
                    continue;
                }
                Vec3 pull = hurricane.center.add(0.0, 3.0, 0.0).subtract(entity.getBoundingBox().getCenter());
                double distance = Math.max(0.5, pull.length());
                // Only entities within 10 of a point 3 above the center are affected.
                if (distance > hurricane.radius) {
                    continue;
                }
                pull = pull.normalize();
                // Pushed toward that point with at least 0.08 of lift, plus brief levitation and 2
                // damage.
                entity.push(pull.x * 0.35, Math.max(0.08, (pull.y * 0.25) + 0.08), pull.z * 0.35);
                entity.hurtMarked = true;
                entity.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 20, 0, true, false));
                if (caster != null) {
                    entity.setLastHurtByPlayer(caster);
                }
                entity.hurt(damage, 2.0F);
            }
        }
    }

    private static void triggerAeroLightningStrike(AeroLightningStrike strike) {
        // A real lightning bolt is spawned for visuals and its own effects.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(strike.level);
        if (bolt != null) {
            bolt.moveTo(strike.target.x, strike.target.y, strike.target.z);
            strike.level.addFreshEntity(bolt);
        }
        strike.level.sendParticles(
                ParticleTypes.ELECTRIC_SPARK,
                strike.target.x,
                strike.target.y + 0.5,
                strike.target.z,
                45,
                0.7,
                0.9,
                0.7,
                0.08
        );

        // Separate lightning damage of the chosen amount to everything in the box except the
        // caster.
        DamageSource damage = strike.level.damageSources().lightningBolt();
        AABB area = new AABB(
                strike.target.x - strike.radius,
                strike.target.y - 1.0,
                strike.target.z - strike.radius,
                strike.target.x + strike.radius,
                strike.target.y + 3.0,
                strike.target.z + strike.radius
        );
        for (LivingEntity entity : strike.level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            if (entity.getUUID().equals(strike.casterId)) {
                continue;
            }
            ServerPlayer caster = strike.level.getServer().getPlayerList().getPlayer(strike.casterId);
            if (caster != null) {
                entity.setLastHurtByPlayer(caster);
            }
            entity.hurt(damage, strike.damage);
        }
    }

    private static void tickLumoCalmSong(LumoCalmSong song) {
        // Without a loaded, living caster the pulse does nothing.
        if (!(song.level.getEntity(song.casterId) instanceof ServerPlayer caster) || !caster.isAlive()) {
            return;
        }

        Vec3 center = caster.position().add(0.0, caster.getBbHeight() * 0.5, 0.0);
        AABB area = caster.getBoundingBox().inflate(song.radius);
        // Only players within radius are healed and buffed, the caster included.
        for (ServerPlayer player : song.level.getEntitiesOfClass(ServerPlayer.class, area,
                nearby -> nearby.isAlive() && nearby.distanceToSqr(caster) <= song.radius * song.radius)) {
            player.heal(2.0F);
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 60, 1, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, true, false));
            player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 60, 1, true, false));
        }

        // Ring of particles that weaves up and down around the caster.
        for (int i = 0; i < 24; i++) {
            double angle = Math.PI * 2.0 * i / 24.0;
            song.level.sendParticles(
                    ParticleTypes.END_ROD,
                    center.x + Math.cos(angle) * song.radius * 0.45,
                    center.y + Math.sin(angle * 2.0) * 0.35,
                    center.z + Math.sin(angle) * song.radius * 0.45,
                    1, 0.05, 0.05, 0.05, 0.01
            );
        }
    }

    private static boolean tickEcoRockProjectile(EcoRockProjectile projectile) {
        // The previous cobblestone is cleared before moving, so the rock does not collide with its
        // own blocks.
        clearEcoRockVisual(projectile);
        projectile.pos = projectile.pos.add(projectile.direction.scale(projectile.stepDistance));
        projectile.traveled += projectile.stepDistance;

        BlockPos blockPos = BlockPos.containing(projectile.pos);
        BlockState state = projectile.level.getBlockState(blockPos);
        // Stops and explodes on a solid block, or once the full distance has been travelled.
        if (!(state.canBeReplaced() || state.isAir()) || projectile.traveled >= projectile.maxDistance) {
            impactEcoRockProjectile(projectile, projectile.pos);
            return false;
        }

        AABB hitBox = new AABB(
                projectile.pos.x - projectile.hitRadius,
                projectile.pos.y - projectile.hitRadius,
                projectile.pos.z - projectile.hitRadius,
                projectile.pos.x + projectile.hitRadius,
                projectile.pos.y + projectile.hitRadius,
                projectile.pos.z + projectile.hitRadius
        );
        // The first living entity in the hit box other than the caster triggers the impact at that
        // entity's center.
        for (LivingEntity entity : projectile.level.getEntitiesOfClass(LivingEntity.class, hitBox, LivingEntity::isAlive)) {
            if (entity.getUUID().equals(projectile.casterId)) {
                continue;
            }

            impactEcoRockProjectile(projectile, entity.getBoundingBox().getCenter());
            return false;
        }

        // Places cobblestone at the new position for the visual, cleared again on the next tick.
        syncEcoRockVisual(projectile);
        projectile.level.sendParticles(
                ParticleTypes.POOF,
                projectile.pos.x,
                projectile.pos.y,
                projectile.pos.z,
                projectile.visualSize >= 2 ? 8 : 2,
                0.08,
                0.08,
                0.08,
                0.02
        );
        return true;
    }

    private static void impactEcoRockProjectile(EcoRockProjectile projectile, Vec3 impact) {
        clearEcoRockVisual(projectile);

        ServerPlayer caster = projectile.level.getServer().getPlayerList().getPlayer(projectile.casterId);
        DamageSource damage = caster == null ? projectile.level.damageSources().magic() : spellDamage(projectile.level, caster);
        AABB area = new AABB(
                impact.x - projectile.aoeRadius,
                impact.y - projectile.aoeRadius,
                impact.z - projectile.aoeRadius,
                impact.x + projectile.aoeRadius,
                impact.y + projectile.aoeRadius,
                impact.z + projectile.aoeRadius
        );

        // Tracks damaged entities so each one is hurt once.
        Set<UUID> damaged = new HashSet<>();
        for (LivingEntity entity : projectile.level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            if (entity.getUUID().equals(projectile.casterId) || !damaged.add(entity.getUUID())) {
                continue;
            }

            if (caster != null) {
                entity.setLastHurtByPlayer(caster);
            }
            entity.hurt(damage, projectile.damage);

            Vec3 push = entity.getBoundingBox().getCenter().subtract(impact);
            if (push.lengthSqr() < 0.01) {
                push = projectile.direction;
            }
            push = push.normalize();
            entity.push(push.x * projectile.knockback, projectile.verticalKnockback, push.z * projectile.knockback);
            entity.hurtMarked = true;
        }

        projectile.level.sendParticles(
                ParticleTypes.POOF,
                impact.x,
                impact.y,
                impact.z,
                projectile.visualSize >= 2 ? 60 : 18,
                projectile.aoeRadius * 0.35,
                projectile.aoeRadius * 0.25,
                projectile.aoeRadius * 0.35,
                0.08
        );
        projectile.level.playSound(null, BlockPos.containing(impact), SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    private static void syncEcoRockVisual(EcoRockProjectile projectile) {
        BlockState cobble = Blocks.COBBLESTONE.defaultBlockState();
        for (BlockPos offset : ecoRockOffsets(projectile.visualSize)) {
            // Only replaceable positions are filled, so terrain is never overwritten.
            BlockPos pos = BlockPos.containing(projectile.pos).offset(offset);
            BlockState state = projectile.level.getBlockState(pos);
            if (state.canBeReplaced()) {
                projectile.level.setBlock(pos, cobble, Block.UPDATE_ALL);
                projectile.lastBlocks.add(pos.immutable());
            }
        }
    }

    private static void clearEcoRockVisual(EcoRockProjectile projectile) {
        // Only positions still holding cobblestone are cleared.
        for (BlockPos pos : projectile.lastBlocks) {
            if (projectile.level.getBlockState(pos).is(Blocks.COBBLESTONE)) {
                projectile.level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        projectile.lastBlocks.clear();
    }

    private static List<BlockPos> ecoRockOffsets(int visualSize) {
        // visualSize 2 or more gives a 10-block cross two layers high, 1 gives three blocks,
        // anything else a single block.
        if (visualSize >= 2) {
            return List.of(
                    BlockPos.ZERO,
                    new BlockPos(1, 0, 0),
                    new BlockPos(-1, 0, 0),
                    new BlockPos(0, 0, 1),
                    new BlockPos(0, 0, -1),
                    new BlockPos(0, 1, 0),
                    new BlockPos(1, 1, 0),
                    new BlockPos(-1, 1, 0),
                    new BlockPos(0, 1, 1),
                    new BlockPos(0, 1, -1)
            );
        }

        return visualSize == 1
                ? List.of(BlockPos.ZERO, new BlockPos(1, 0, 0), new BlockPos(0, 0, 1))
                : List.of(BlockPos.ZERO);
    }

    private static boolean tickTsunami(TsunamiWave wave) {
        // The previous wall is cleared first, even on the final call.
        clearTsunamiWater(wave);
        // Once step passes maxSteps, the wave ends.
        if (wave.step > wave.maxSteps) {
            return false;
        }

        // Each step moves the wall 3 blocks along the direction.
        Vec3 center = wave.origin.add(wave.direction.scale(wave.step * 3.0));
        Vec3 perpendicular = new Vec3(-wave.direction.z, 0.0, wave.direction.x);
        wave.lastBlocks.clear();
        BlockState fluid = wave.lava ? Blocks.LAVA.defaultBlockState() : Blocks.WATER.defaultBlockState();

        // The wall is 15 blocks wide and 5 tall; only replaceable positions are filled.
        for (int width = -7; width <= 7; width++) {
            for (int height = 0; height < 5; height++) {
                BlockPos pos = BlockPos.containing(center.add(perpendicular.scale(width)).add(0.0, height, 0.0));
                BlockState state = wave.level.getBlockState(pos);
                if (state.canBeReplaced()) {
                    wave.level.setBlock(pos, fluid, Block.UPDATE_ALL);
                    wave.lastBlocks.add(pos.immutable());
                }
                wave.level.sendParticles(
                        wave.lava ? ParticleTypes.FLAME : ParticleTypes.SPLASH,
                        pos.getX() + 0.5,
                        pos.getY() + 0.5,
                        pos.getZ() + 0.5,
                        2,
                        0.2,
                        0.2,
                        0.2,
                        0.08
                );
            }
        }

        // The damage box is 16 × 7 × 16 around the wall center.
        AABB damageArea = new AABB(center.x - 8.0, center.y - 1.0, center.z - 8.0, center.x + 8.0, center.y + 6.0, center.z + 8.0);
        ServerPlayer caster = wave.level.getServer().getPlayerList().getPlayer(wave.casterId);
        // Lava waves deal lava damage and set targets on fire; water waves deal spell damage when
        // the caster is online.
        DamageSource damage = wave.lava
                ? wave.level.damageSources().lava()
                : caster == null ? wave.level.damageSources().magic() : spellDamage(wave.level, caster);
        for (LivingEntity entity : wave.level.getEntitiesOfClass(LivingEntity.class, damageArea, LivingEntity::isAlive)) {
            if (entity.getUUID().equals(wave.casterId)) {
                continue;
            }
            if (caster != null) {
                entity.setLastHurtByPlayer(caster);
            }
            entity.hurt(damage, 6.0F);
            if (wave.lava) {
                entity.setRemainingFireTicks(100);
            }
            entity.push(wave.direction.x * 0.6, 0.15, wave.direction.z * 0.6);
            entity.hurtMarked = true;
        }

        wave.step++;
        return true;
    }

    private static void clearTsunamiWater(TsunamiWave wave) {
        // Only the fluid this wave placed is cleared.
        Block placed = wave.lava ? Blocks.LAVA : Blocks.WATER;
        for (BlockPos pos : wave.lastBlocks) {
            if (wave.level.getBlockState(pos).is(placed)) {
                wave.level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        wave.lastBlocks.clear();
    }

    private static void tickBurningRain(BurningRainArea rain) {
        ServerLevel level = rain.level;
        RandomSource random = level.getRandom();
        DamageSource damage = level.damageSources().onFire();
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(rain.casterId);

        // Three bolts per call, at random points within the radius.
        for (int b = 0; b < 3; b++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = random.nextDouble() * rain.radius;
            double sx = rain.center.x + Math.cos(angle) * dist;
            double sz = rain.center.z + Math.sin(angle) * dist;
            // Bolts land on the ground near the centre's height, so roofs, canopies and the
            // Nether's ceiling above the targeted area do not catch them.
            BlockPos impact = surfaceColumnNear(level, BlockPos.containing(sx, rain.center.y, sz));

            for (int dy = 0; dy < 6; dy++) {
                level.sendParticles(
                        ParticleTypes.FLAME,
                        impact.getX() + 0.5,
                        impact.getY() + 6.0 + dy,
                        impact.getZ() + 0.5,
                        1, 0.05, 0.0, 0.05, 0.02
                );
            }

            level.sendParticles(ParticleTypes.LAVA, impact.getX() + 0.5, impact.getY() + 0.4, impact.getZ() + 0.5, 2, 0.2, 0.1, 0.2, 0.04);
            // Each impact leaves fire for 80 ticks.
            placeTemporaryBlock(level, impact, Blocks.FIRE.defaultBlockState(), 80);

            // Hit box around each impact.
            AABB hitArea = new AABB(impact.getX() - 1.5, impact.getY() - 0.5, impact.getZ() - 1.5,
                    impact.getX() + 2.5, impact.getY() + 2.5, impact.getZ() + 2.5);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, hitArea, LivingEntity::isAlive)) {
                if (entity.getUUID().equals(rain.casterId)) {
                    continue;
                }
                if (caster != null) entity.setLastHurtByPlayer(caster);
                entity.hurt(damage, 6.0F);
                entity.setRemainingFireTicks(100);
            }
        }
    }

    private static void tickFlameTornado(FlameTornado tornado, long gameTime) {
        ServerLevel level = tornado.level;
        double radius = tornado.radius;

        // 0.157... is π/20, so the spiral turns once every 40 ticks.
        double angleOffset = (gameTime % 40L) * 0.15707963267948966;
        for (int i = 0; i < 8; i++) {
            double base = Math.PI * 2.0 * i / 8.0 + angleOffset;
            for (int h = 0; h < 6; h++) {
                double height = h * 1.5;
                // The radius narrows by 10% per height level.
                double currentRadius = radius * (1.0 - h * 0.1);
                double px = tornado.origin.x + Math.cos(base + h * 0.5) * currentRadius;
                double py = tornado.origin.y + height;
                double pz = tornado.origin.z + Math.sin(base + h * 0.5) * currentRadius;
                level.sendParticles(ParticleTypes.FLAME, px, py, pz, 1, 0.08, 0.08, 0.08, 0.02);
                if (h % 2 == 0) {
                    level.sendParticles(ParticleTypes.LAVA, px, py, pz, 1, 0.1, 0.1, 0.1, 0.0);
                }
            }
        }

        if (gameTime % 4L == 0L) {
            AABB area = new AABB(
                    tornado.origin.x - radius - 2.0, tornado.origin.y - 1.0, tornado.origin.z - radius - 2.0,
                    tornado.origin.x + radius + 2.0, tornado.origin.y + 9.0, tornado.origin.z + radius + 2.0
            );
            DamageSource damage = level.damageSources().inFire();
            ServerPlayer caster = level.getServer().getPlayerList().getPlayer(tornado.casterId);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
                if (entity.getUUID().equals(tornado.casterId)) {
                    continue;
                }
                double dx = tornado.origin.x - entity.getX();
                double dy = tornado.origin.y - entity.getY();
                double dz = tornado.origin.z - entity.getZ();
                double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (distance > radius + 2.0 || distance < 0.001) continue;
                double pull = 0.35;
                // Adds a pull toward the origin plus 0.12 of lift.
                entity.setDeltaMovement(entity.getDeltaMovement().add(dx / distance * pull, dy / distance * pull * 0.4 + 0.12, dz / distance * pull));
                entity.hurtMarked = true;
                if (distance < radius) {
                    if (caster != null) entity.setLastHurtByPlayer(caster);
                    entity.hurt(damage, 4.0F);
                    entity.setRemainingFireTicks(80);
                }
            }
        }
    }

    private static void tickBurningAura(ServerPlayer player) {
        // Quick exit when no aura is active.
        if (BURNING_AURAS.isEmpty()) {
            return;
        }
        BurningAuraState state = BURNING_AURAS.get(player.getUUID());
        if (state == null) {
            return;
        }
        long now = player.serverLevel().getGameTime();
        if (now >= state.endAt) {
            BURNING_AURAS.remove(player.getUUID());
            return;
        }

        ServerLevel level = player.serverLevel();
        Vec3 center = player.position().add(0.0, 0.8, 0.0);

        // Particles every 3 ticks.
        if (now % 3L == 0L) {
            for (int i = 0; i < 8; i++) {
                double angle = Math.PI * 2.0 * i / 8.0 + now * 0.05;
                double r = 1.4 + (i % 2) * 0.35;
                level.sendParticles(
                        ParticleTypes.FLAME,
                        center.x + Math.cos(angle) * r,
                        center.y + 0.2,
                        center.z + Math.sin(angle) * r,
                        1, 0.04, 0.04, 0.04, 0.01
                );
            }
        }

        AABB area = player.getBoundingBox().inflate(5.0);
        DamageSource damage = level.damageSources().onFire();
        // Ignites nearby entities every tick and damages them every 10 ticks.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            if (entity == player) continue;
            entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 80));
            if (now % 10L == 0L) {
                entity.setLastHurtByPlayer(player);
                entity.hurt(damage, 1.0F);
                entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0, true, false));
            }
        }
    }

    private static void convertHeatedPickaxeDrop(ServerLevel level, ItemEntity item) {
        // Quick exit when no heated pickaxe is active.
        if (HEATED_PICKAXE_UNTIL.isEmpty()) {
            return;
        }
        ItemStack stack = item.getItem();
        Item replacement;
        if (stack.is(Items.RAW_IRON)) {
            replacement = Items.IRON_INGOT;
        } else if (stack.is(Items.RAW_GOLD)) {
            replacement = Items.GOLD_INGOT;
        } else if (stack.is(Items.RAW_COPPER)) {
            replacement = Items.COPPER_INGOT;
        } else {
            return;
        }

        long now = level.getGameTime();
        // Expired entries are dropped while looking for a heated pickaxe holder near the drop.
        for (Iterator<Map.Entry<UUID, Long>> iterator = HEATED_PICKAXE_UNTIL.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<UUID, Long> entry = iterator.next();
            if (entry.getValue() <= now) {
                iterator.remove();
                continue;
            }

            Player player = level.getPlayerByUUID(entry.getKey());
            // Converts the drop when an active holder is within 8 blocks.
            if (player != null && player.distanceToSqr(item) <= 64.0) {
                item.setItem(new ItemStack(replacement, stack.getCount()));
                level.sendParticles(ParticleTypes.FLAME, item.getX(), item.getY() + 0.3, item.getZ(), 6, 0.2, 0.2, 0.2, 0.02);
                return;
            }
        }
    }

    private static BlockPos surfaceColumn(ServerLevel level, BlockPos start) {
        int top = level.getMaxBuildHeight();
        // Scans from the top of the build height down, returning the block above the first
        // non-replaceable one.
        for (int y = top - 1; y >= level.getMinBuildHeight(); y--) {
            BlockPos check = new BlockPos(start.getX(), y, start.getZ());
            if (!level.getBlockState(check).canBeReplaced()) {
                return check.above();
            }
        }
        // If the whole column is replaceable, the start position is returned.
        return start;
    }

    private static BlockPos surfaceColumnNear(ServerLevel level, BlockPos start) {
        // Searches from 6 above to 10 below for a non-replaceable block with replaceable space on
        // top.
        for (int y = start.getY() + 6; y >= start.getY() - 10; y--) {
            BlockPos check = new BlockPos(start.getX(), y, start.getZ());
            if (!level.getBlockState(check).canBeReplaced() && level.getBlockState(check.above()).canBeReplaced()) {
                return check.above();
            }
        }
        return start;
    }

    private static void tickCelestoGravityField(CelestoGravityField field, long gameTime) {
        ServerLevel level = field.level;
        // The black hole reaches 13 blocks, the normal field 7.
        double radius = field.blackHole ? 13.0D : 7.0D;
        level.sendParticles(field.blackHole ? ParticleTypes.REVERSE_PORTAL : ParticleTypes.END_ROD, field.center.x, field.center.y, field.center.z,
                field.blackHole ? 36 : 18, radius * 0.25D, radius * 0.25D, radius * 0.25D, field.blackHole ? 0.12D : 0.04D);

        if (field.blackHole) {
            for (int ring = 0; ring < 7; ring++) {
                double ringRadius = 2.6D + ring * 0.85D;
                double phase = gameTime * 0.22D + ring * 1.7D;
                for (int i = 0; i < 48; i++) {
                    double angle = phase + Math.PI * 2.0D * i / 48.0D;
                    double wobble = Math.sin(phase + i) * 0.25D;
                    level.sendParticles(ParticleTypes.SMOKE, field.center.x + Math.cos(angle) * ringRadius, field.center.y + 0.2D + wobble,
                            field.center.z + Math.sin(angle) * ringRadius, 1, 0.02D, 0.02D, 0.02D, 0.0D);
                }
            }
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, field.center.x, field.center.y + 0.2D, field.center.z, 70, 1.6D, 1.6D, 1.6D, 0.25D);
            level.sendParticles(ParticleTypes.SMOKE, field.center.x, field.center.y + 0.2D, field.center.z, 45, 1.2D, 1.2D, 1.2D, 0.04D);
        }

        AABB area = new AABB(field.center.x - radius, field.center.y - radius, field.center.z - radius,
                field.center.x + radius, field.center.y + radius, field.center.z + radius);
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(field.casterId);
        for (Entity entity : level.getEntities((Entity) null, area, Entity::isAlive)) {
            if (entity.getUUID().equals(field.casterId)) {
                continue;
            }

            // Pulls toward the center from the entity's mid-height. Strength is divided by
            // distance/radius, never below 0.6: a black hole target at 6.5 of 13 gets 0.22 / 0.6 ≈
            // 0.367.
            Vec3 pull = field.center.subtract(entity.position().add(0.0D, entity.getBbHeight() * 0.5D, 0.0D));
            double distance = Math.max(0.35D, pull.length());
            Vec3 motion = pull.normalize().scale((field.blackHole ? 0.22D : 0.14D) / Math.max(0.6D, distance / radius));
            entity.setDeltaMovement(entity.getDeltaMovement().scale(0.55D).add(motion));
            entity.hurtMarked = true;

            // Projectiles that get too close are swallowed.
            if (entity instanceof Projectile projectile && distance < (field.blackHole ? 2.2D : 1.2D)) {
                projectile.discard();
            }
            if (entity instanceof LivingEntity living) {
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, field.blackHole ? 2 : 0, true, false));
                // Damage every 10 ticks for a black hole, every 20 for a normal field.
                if (gameTime % (field.blackHole ? 10L : 20L) == 0L) {
                    if (caster != null) {
                        hurtWithSpell(living, caster, field.blackHole ? 4.0F : 1.5F);
                    } else {
                        living.hurt(level.damageSources().magic(), field.blackHole ? 4.0F : 1.5F);
                    }
                    if (field.blackHole) {
                        living.addEffect(new MobEffectInstance(MobEffects.WITHER, 40, 0, true, false));
                    }
                }
            }
        }

        if (field.blackHole && gameTime % 2L == 0L) {
            // Each pass tries a few random spots; stop once a pass finds nothing breakable.
            for (int broken = 0; broken < 6; broken++) {
                boolean destroyed = false;
                // Up to 18 random spots within 8.5 blocks per attempt, destroying one block per
                // success, up to 6 per call. Items drop 1 in 4 times, and only when the caster is
                // online.
                for (int i = 0; i < 18; i++) {
                    BlockPos pos = BlockPos.containing(field.center).offset(level.random.nextInt(17) - 8, level.random.nextInt(11) - 5, level.random.nextInt(17) - 8);
                    if (Vec3.atCenterOf(pos).distanceTo(field.center) > 8.5D) {
                        continue;
                    }
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.is(Blocks.BEDROCK) || state.getDestroySpeed(level, pos) < 0.0F || state.hasBlockEntity()) {
                        continue;
                    }
                    // Breaking is attributed to the caster, if online.
                    level.destroyBlock(pos, caster != null && level.random.nextInt(4) == 0, caster);
                    destroyed = true;
                    break;
                }
                if (!destroyed) {
                    break;
                }
            }
        }
    }

    private static void createHumanMeteorCrater(ServerLevel level, ServerPlayer player, BlockPos center) {
        int radius = 6;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -5, -radius), center.offset(radius, 2, radius))) {
            double dx = pos.getX() + 0.5D - (center.getX() + 0.5D);
            double dy = pos.getY() - center.getY();
            double dz = pos.getZ() + 0.5D - (center.getZ() + 0.5D);
            // The crater is an ellipsoid: (dx² + dz²)/36 + dy²/14 ≤ 1. A block 3 out and 2 down
            // gives 9/36 + 4/14 ≈ 0.54, so it is removed.
            double shape = (dx * dx + dz * dz) / (radius * radius) + (dy * dy) / 14.0D;
            if (shape > 1.0D || dy > 1.0D || (dy < -4.0D && level.random.nextBoolean())) {
                continue;
            }

            BlockState state = level.getBlockState(pos);
            // Air, bedrock, unbreakable blocks and block entities are left untouched.
            if (state.isAir() || state.is(Blocks.BEDROCK) || state.getDestroySpeed(level, pos) < 0.0F || state.hasBlockEntity()) {
                continue;
            }
            level.destroyBlock(pos, true, player);
        }
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, center.getX() + 0.5D, center.getY() + 0.4D, center.getZ() + 0.5D,
                80, 3.0D, 0.6D, 3.0D, 0.04D);
    }

    private static void tickCelestoStarfall(CelestoStarfall starfall) {
        ServerLevel level = starfall.level;
        ServerPlayer caster = level.getServer().getPlayerList().getPlayer(starfall.casterId);
        // A random point within ±7 of center on each horizontal axis.
        Vec3 impact = starfall.center.add(level.random.nextDouble() * 14.0D - 7.0D, 0.0D, level.random.nextDouble() * 14.0D - 7.0D);
        BlockPos surface = surfaceColumnNear(level, BlockPos.containing(impact));
        Vec3 top = Vec3.atCenterOf(surface).add(0.0D, 12.0D, 0.0D);
        Vec3 bottom = Vec3.atCenterOf(surface);
        Vec3 delta = bottom.subtract(top);
        // Trail of 19 points from 12 blocks above down to the surface.
        for (int i = 0; i <= 18; i++) {
            Vec3 pos = top.add(delta.scale(i / 18.0D));
            level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 1, 0.05D, 0.05D, 0.05D, 0.0D);
            level.sendParticles(ParticleTypes.END_ROD, pos.x, pos.y, pos.z, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
        level.sendParticles(ParticleTypes.EXPLOSION, bottom.x, bottom.y + 0.2D, bottom.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.playSound(null, surface, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.55F, 1.4F);

        // Impact box of 4.4 × 4 × 4.4 around the landing point.
        AABB area = new AABB(bottom.x - 2.2D, bottom.y - 1.5D, bottom.z - 2.2D, bottom.x + 2.2D, bottom.y + 2.5D, bottom.z + 2.2D);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area, entity -> entity.isAlive() && !entity.getUUID().equals(starfall.casterId))) {
            if (caster != null) {
                hurtWithSpell(entity, caster, 10.0F);
            } else {
                entity.hurt(level.damageSources().magic(), 10.0F);
            }
            entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 100));
            if (caster != null) {
                // Nearby minions are sent after the entities that were struck.
                assignEcoMinions(caster, entity);
                assignNecroMinions(caster, entity);
            }
        }
        if (level.getBlockState(surface).canBeReplaced()) {
            placeTemporaryBlock(level, surface, Blocks.FIRE.defaultBlockState(), 100);
        }
    }

    private static void clearWaterArea(TemporaryWaterArea area) {
        BlockPos min = area.center.offset(-area.horizontalRadius, 0, -area.horizontalRadius);
        BlockPos max = area.center.offset(area.horizontalRadius, area.height, area.horizontalRadius);
        // Every water block in the box becomes air.
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            if (area.level.getBlockState(pos).is(Blocks.WATER)) {
                area.level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    private static void syncCelestoFlight(ServerPlayer player) {
        boolean shouldFly = MagicState.hasAffinity(player, MagicElement.CELESTO);
        // mayfly follows celesto affinity; creative and spectator players are left alone.
        if (player.getAbilities().mayfly == shouldFly || player.isCreative() || player.isSpectator()) {
            return;
        }

        player.getAbilities().mayfly = shouldFly;
        if (!shouldFly) {
            player.getAbilities().flying = false;
        }
        player.onUpdateAbilities();
    }

    private static boolean isEcoMinion(Mob mob) {
        return mob.getPersistentData().hasUUID("misaza.eco_minion_owner");
    }

    private static boolean isNecroMinion(Mob mob) {
        return mob.getPersistentData().hasUUID("misaza.necro_minion_owner");
    }

    private static boolean isAllowedEcoMinionTarget(Mob mob, LivingEntity target) {
        if (target == null) {
            return true;
        }
        CompoundTag data = mob.getPersistentData();
        if (!data.hasUUID("misaza.eco_minion_owner")) {
            return true;
        }
        UUID owner = data.getUUID("misaza.eco_minion_owner");
        // An eco minion may target only its stored target, never its owner.
        return !target.getUUID().equals(owner) && data.hasUUID("misaza.eco_minion_target") && target.getUUID().equals(data.getUUID("misaza.eco_minion_target"));
    }

    private static boolean isAllowedNecroMinionTarget(Mob mob, LivingEntity target) {
        if (target == null) {
            return true;
        }
        CompoundTag data = mob.getPersistentData();
        if (!data.hasUUID("misaza.necro_minion_owner")) {
            return true;
        }
        UUID owner = data.getUUID("misaza.necro_minion_owner");
        // Necro minions never target their owner or minions of the same owner.
        if (target.getUUID().equals(owner)) {
            return false;
        }
        // Minions that share an owner do not fight each other.
        if (target instanceof Mob targetMob
                && targetMob.getPersistentData().hasUUID("misaza.necro_minion_owner")
                && targetMob.getPersistentData().getUUID("misaza.necro_minion_owner").equals(owner)) {
            return false;
        }
        return data.hasUUID("misaza.necro_minion_target") && target.getUUID().equals(data.getUUID("misaza.necro_minion_target"));
    }

    private static boolean wasRecentlyAttackedBy(Mob mob, ServerPlayer player) {
        // "Recently" means within 400 ticks of being hurt by this player.
        return mob.getLastHurtByMob() == player && mob.tickCount - mob.getLastHurtByMobTimestamp() <= 20 * 20;
    }

    private static void assignEcoMinions(ServerPlayer owner, LivingEntity target) {
        if (target == null || target == owner || !target.isAlive()) {
            return;
        }
        // Eco minions within 32 blocks are assigned.
        AABB area = owner.getBoundingBox().inflate(32.0D);
        for (Mob mob : owner.serverLevel().getEntitiesOfClass(Mob.class, area, LivingEntity::isAlive)) {
            CompoundTag data = mob.getPersistentData();
            if (!data.hasUUID("misaza.eco_minion_owner") || !data.getUUID("misaza.eco_minion_owner").equals(owner.getUUID())) {
                continue;
            }
            data.putUUID("misaza.eco_minion_target", target.getUUID());
            mob.setTarget(target);
        }
    }

    private static void assignNecroMinions(ServerPlayer owner, LivingEntity target) {
        if (target == null || target == owner || !target.isAlive()) {
            return;
        }
        // Necro minions within 40 blocks are assigned.
        AABB area = owner.getBoundingBox().inflate(40.0D);
        for (Mob mob : owner.serverLevel().getEntitiesOfClass(Mob.class, area, LivingEntity::isAlive)) {
            CompoundTag data = mob.getPersistentData();
            if (!data.hasUUID("misaza.necro_minion_owner") || !data.getUUID("misaza.necro_minion_owner").equals(owner.getUUID())) {
                continue;
            }
            data.putUUID("misaza.necro_minion_target", target.getUUID());
            mob.setTarget(target);
        }
    }

    private static void applyMeleeProc(ServerPlayer affinityHolder, LivingEntity target) {
        // The melee proc fires one time in three; when it does, every matching affinity effect
        // applies.
        if (affinityHolder.getRandom().nextInt(3) != 0) {
            return;
        }
        if (MagicState.hasAffinity(affinityHolder, MagicElement.PYRO)) {
            target.setRemainingFireTicks(20 * 5);
        }
        if (MagicState.hasAffinity(affinityHolder, MagicElement.FLUO)) {
            target.addEffect(randomNegativeEffect(affinityHolder));
        }
        if (MagicState.hasAffinity(affinityHolder, MagicElement.LUMO)) {
            affinityHolder.heal(2.0F);
        }
    }

    private static void applyRagingFlameHit(ServerPlayer player, LivingEntity target) {
        if (player.getPersistentData().getLong("misaza.pyro_raging_flame_until") <= player.serverLevel().getGameTime()) {
            return;
        }
        // Burning lasts at least 100 ticks.
        target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), 20 * 5));
        player.serverLevel().sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + 1.0D, target.getZ(), 12, 0.35D, 0.5D, 0.35D, 0.04D);
    }

    private static MobEffectInstance randomPositiveEffect(ServerPlayer player) {
        // Each buff lasts 6000 ticks, matching the reschedule interval.
        MobEffectInstance[] effects = {
                new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 300, 0, true, false),
                new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 300, 0, true, false),
                new MobEffectInstance(MobEffects.REGENERATION, 20 * 300, 0, true, false),
                new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 300, 0, true, false),
                new MobEffectInstance(MobEffects.LUCK, 20 * 300, 0, true, false)
        };
        return effects[player.getRandom().nextInt(effects.length)];
    }

    private static void maintainMystomancyEffect(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.serverLevel().getGameTime();
        // A missing key means the first grant is due now.
        if (!data.contains("misaza.mysto_next_effect_tick") || now >= data.getLong("misaza.mysto_next_effect_tick")) {
            grantMystomancyEffect(player, now);
        }
    }

    private static void grantMystomancyEffect(ServerPlayer player, long now) {
        player.addEffect(randomPositiveEffect(player));
        // The next grant is 6000 ticks away.
        player.getPersistentData().putLong("misaza.mysto_next_effect_tick", now + 20 * 300);
    }

    private static MobEffectInstance randomNegativeEffect(ServerPlayer player) {
        // Each debuff lasts 160 ticks.
        MobEffectInstance[] effects = {
                new MobEffectInstance(MobEffects.POISON, 20 * 8, 0),
                new MobEffectInstance(MobEffects.WEAKNESS, 20 * 8, 0),
                new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 8, 1),
                new MobEffectInstance(MobEffects.CONFUSION, 20 * 8, 0),
                new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 20 * 8, 1)
        };
        return effects[player.getRandom().nextInt(effects.length)];
    }

    private static void removeHarmfulEffects(ServerPlayer player) {
        // The effects are collected first and removed afterwards, so the active-effect collection
        // is not changed while it is being iterated.
        ArrayList<Holder<MobEffect>> harmful = new ArrayList<>();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                harmful.add(effect.getEffect());
            }
        }
        harmful.forEach(player::removeEffect);
    }

    private static void blessFood(ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) {
            return;
        }
        // Adds 2 nutrition and 0.3 saturation to the whole stack and sets the glint.
        stack.set(DataComponents.FOOD, new FoodProperties(food.nutrition() + 2, food.saturation() + 0.3F,
                food.canAlwaysEat(), food.eatSeconds(), food.usingConvertsTo(), food.effects()));
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

    private static void enchantCraftedEquipment(ServerPlayer player, ItemStack stack) {
        if (!stack.isEnchantable() || !(stack.getItem() instanceof ArmorItem
                || stack.getItem() instanceof DiggerItem
                || stack.getItem() instanceof SwordItem
                || stack.getItem() instanceof BowItem
                || stack.getItem() instanceof CrossbowItem
                || stack.getItem() instanceof TridentItem)) {
            return;
        }
        // Enchants at level 20 with no restriction on the enchantment set.
        EnchantmentHelper.enchantItem(player.getRandom(), stack, 20, player.registryAccess(), Optional.empty());
    }

    private static boolean isMystomiteSwordDamage(LivingIncomingDamageEvent event) {
        Entity attacker = event.getSource().getEntity();
        Entity direct = event.getSource().getDirectEntity();
        // True for a player's melee with the Mystomite sword in the main hand, but not for
        // projectiles.
        return attacker instanceof ServerPlayer player
                && !(direct instanceof Projectile)
                && player.getMainHandItem().is(Misaza.MYSTOMITE_SWORD.get());
    }

    private static void applyMystomiteSwordHit(ServerPlayer attacker, LivingEntity target) {
        if (!attacker.getMainHandItem().is(Misaza.MYSTOMITE_SWORD.get())) {
            return;
        }
        // One of five debuffs at random; player targets also have their affinity suppressed for
        // 300 ticks.
        switch (attacker.getRandom().nextInt(5)) {
            case 0 -> target.addEffect(new MobEffectInstance(MobEffects.POISON, 20 * 5, 0, true, true));
            case 1 -> target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 6, 1, true, true));
            case 2 -> target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 5, 1, true, true));
            case 3 -> target.addEffect(new MobEffectInstance(MobEffects.WITHER, 20 * 4, 0, true, true));
            default -> target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 20 * 3, 0, true, true));
        }
        if (target instanceof ServerPlayer targetPlayer) {
            MagicState.suppressAffinity(targetPlayer, 20 * 15);
            targetPlayer.displayClientMessage(Component.literal("Mystomite suppresses your natural affinity.")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
        }
    }

    private static void breakConnected(ServerLevel level, ServerPlayer player, BlockPos origin, BlockState original, int limit) {
        // Breadth-first search from the origin over matching blocks.
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        frontier.add(origin);

        // The limit counts visited positions, including ones that did not match, so fewer blocks
        // than the limit may break.
        while (!frontier.isEmpty() && visited.size() < limit) {
            BlockPos pos = frontier.removeFirst();
            if (!visited.add(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (!sameBreakGroup(original, state)) {
                continue;
            }

            level.destroyBlock(pos, true, player);
            // Queues all 26 neighbors, diagonals included.
            for (BlockPos next : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
                BlockPos immutable = next.immutable();
                if (!visited.contains(immutable)) {
                    frontier.add(immutable);
                }
            }
        }
    }

    private static void breakShovelArea(ServerLevel level, ServerPlayer player, BlockPos origin, BlockState original) {
        // The 3×3 layer around the origin, excluding the origin, where blocks match the original
        // block and the shovel tag.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-1, 0, -1), origin.offset(1, 0, 1))) {
            if (pos.equals(origin)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (state.is(original.getBlock()) && state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
                level.destroyBlock(pos, true, player);
            }
        }
    }

    private static boolean sameBreakGroup(BlockState original, BlockState state) {
        // Any log matches any other log.
        if (original.is(BlockTags.LOGS)) {
            return state.is(BlockTags.LOGS);
        }

        // Ores match only the same block id.
        return isOre(original) && isOre(state)
                && BuiltInRegistries.BLOCK.getKey(original.getBlock()).equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    private static void seedMystomiteFallback(ServerLevel level, ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.getPos();

        if (chunkHasMystomite(chunk)) {
            return;
        }

        // The seed combines the world seed and the chunk position, so a given chunk always gets
        // the same result.
        RandomSource random = RandomSource.create(level.getSeed() ^ chunkPos.toLong() ^ 0x54F4D1540L);

        // Only about half of the chunks get fallback veins.
        if (random.nextInt(2) != 0) {
            return;
        }

        // 2–4 veins, each making 4–7 placement tries in a 3×3×3 area around a center at y −60..59.
        int veins = 2 + random.nextInt(3);
        boolean placedAny = false;

        for (int vein = 0; vein < veins; vein++) {
            int x = chunkPos.getMinBlockX() + random.nextInt(16);
            int y = -60 + random.nextInt(120);
            int z = chunkPos.getMinBlockZ() + random.nextInt(16);

            int size = 4 + random.nextInt(4);
            BlockPos center = new BlockPos(x, y, z);

            for (int i = 0; i < size; i++) {
                BlockPos pos = center.offset(
                        random.nextInt(3) - 1,
                        random.nextInt(3) - 1,
                        random.nextInt(3) - 1
                );

                // The chunk takes only its own columns; an offset past its edge would wrap round
                // to the opposite side, so it is skipped.
                if (pos.getX() >> 4 != chunkPos.x || pos.getZ() >> 4 != chunkPos.z) {
                    continue;
                }
                BlockState state = chunk.getBlockState(pos);

                if (state.is(BlockTags.STONE_ORE_REPLACEABLES) || state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES)) {
                    chunk.setBlockState(pos, Misaza.MYSTOMITE_ORE.get().defaultBlockState(), false);
                    placedAny = true;
                }
            }
        }

        if (placedAny) {
            // Marked unsaved so the placed ore is written to disk.
            chunk.setUnsaved(true);
        }
    }

    private static boolean chunkHasMystomite(ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.getPos();
        // Takes 16 random samples seeded by chunk position alone, so the same spots are checked
        // every time; ore elsewhere in the chunk is not seen.
        RandomSource rand = RandomSource.create(chunkPos.toLong());

        for (int i = 0; i < 16; i++) {
            int x = chunkPos.getMinBlockX() + rand.nextInt(16);
            int y = -64 + rand.nextInt(128);
            int z = chunkPos.getMinBlockZ() + rand.nextInt(16);

            if (chunk.getBlockState(new BlockPos(x, y, z)).is(Misaza.MYSTOMITE_ORE.get())) {
                return true;
            }
        }

        return false;
    }

    private static boolean isOre(BlockState state) {
        // A block counts as ore if its registry path ends in "_ore", or if it is ancient debris.
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        return path.endsWith("_ore") || state.is(Blocks.ANCIENT_DEBRIS);
    }

    private static int lightLevel(ServerPlayer player) {
        // Maximum local brightness on a server level; 15 anywhere else.
        return player.level() instanceof ServerLevel level
                ? level.getMaxLocalRawBrightness(player.blockPosition())
                : 15;
    }

    private static void placeLumomancyLight(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        CompoundTag data = player.getPersistentData();

        // Reads the previous light position before deciding whether to move it.
        if (data.getBoolean("misaza.lumo_has_light")) {
            BlockPos oldPos = new BlockPos(
                    data.getInt("misaza.lumo_light_x"),
                    data.getInt("misaza.lumo_light_y"),
                    data.getInt("misaza.lumo_light_z")
            );

            // The old light is removed only when the player has moved off it, here or into
            // another dimension, and it is still a light block. Standing still keeps the same
            // light in place.
            ServerLevel lightLevel = Optional.ofNullable(levelFromDimensionString(player, data.getString("misaza.lumo_light_dim"))).orElse(level);
            if ((lightLevel != level || !oldPos.equals(player.blockPosition()))
                    && lightLevel.getBlockState(oldPos).is(Blocks.LIGHT)) {
                removeLumomancyLight(player);
            }
        }

        BlockPos pos = player.blockPosition();

        // The light goes only into air, so water, plants and snow are never replaced and later
        // cleared. When it cannot, the stored position keeps pointing at the previous light.
        if (level.getBlockState(pos).isAir()) {
            // A level 15 light block goes at the player's position.
            BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15);
            level.setBlock(pos, light, Block.UPDATE_ALL);

            data.putBoolean("misaza.lumo_has_light", true);
            data.putInt("misaza.lumo_light_x", pos.getX());
            data.putInt("misaza.lumo_light_y", pos.getY());
            data.putInt("misaza.lumo_light_z", pos.getZ());
            data.putString("misaza.lumo_light_dim", level.dimension().location().toString());
        }
    }

    private static void removeLumomancyLight(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        CompoundTag data = player.getPersistentData();

        // With no recorded light, there is nothing to remove.
        if (!data.getBoolean("misaza.lumo_has_light")) {
            return;
        }

        BlockPos oldPos = new BlockPos(
                data.getInt("misaza.lumo_light_x"),
                data.getInt("misaza.lumo_light_y"),
                data.getInt("misaza.lumo_light_z")
        );

        // Only a light block is removed, in the dimension it was placed in, so anything else now
        // at the stored spot is kept. The flag is cleared either way, which drops the record.
        ServerLevel lightLevel = Optional.ofNullable(levelFromDimensionString(player, data.getString("misaza.lumo_light_dim"))).orElse(level);
        if (lightLevel.getBlockState(oldPos).is(Blocks.LIGHT)) {
            lightLevel.setBlock(oldPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }

        // The flag is cleared so the old light is not looked for again.
        data.putBoolean("misaza.lumo_has_light", false);
    }

    private static void spawnWizardInTowerChunk(ServerLevel serverLevel, ChunkAccess chunk) {
        if (chunk == null) {
            return;
        }

        // Iterates over a copy of the block entity positions. Plain and repeating command blocks
        // are treated as wizard spawn points.
        for (BlockPos pos : new ArrayList<>(chunk.getBlockEntitiesPos())) {
            BlockState state = chunk.getBlockState(pos);

            if (!state.is(Blocks.REPEATING_COMMAND_BLOCK) && !state.is(Blocks.COMMAND_BLOCK)) {
                continue;
            }

            BlockPos targetPos = pos.immutable();

            // Deferred to run later through server.execute; the block and the load state are
            // checked again at that time.
            serverLevel.getServer().execute(() -> {
                if (!serverLevel.isLoaded(targetPos)) {
                    return;
                }

                BlockState current = serverLevel.getBlockState(targetPos);

                if (!current.is(Blocks.REPEATING_COMMAND_BLOCK) && !current.is(Blocks.COMMAND_BLOCK)) {
                    return;
                }

                // Always remove the command block, whether we spawn or skip
                serverLevel.setBlock(targetPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

                // Проверяем, есть ли уже Wizard рядом
                AABB searchBox = new AABB(targetPos).inflate(10.0D);
                // If a wizard is already within 10 blocks, none is added, though the command block
                // has already been removed.
                if (!serverLevel.getEntitiesOfClass(WizardEntity.class, searchBox).isEmpty()) {
                    return; // Уже есть, не спавним
                }

                WizardEntity wizard = Misaza.WIZARD.get().create(serverLevel);
                if (wizard == null) {
                    return;
                }

                wizard.moveTo(
                        targetPos.getX() + 0.5D,
                        targetPos.getY(),
                        targetPos.getZ() + 0.5D,
                        serverLevel.random.nextFloat() * 360.0F,
                        0.0F
                );
                // The wizard is finalized as a structure spawn.
                wizard.finalizeSpawn(serverLevel, serverLevel.getCurrentDifficultyAt(targetPos), MobSpawnType.STRUCTURE, null);
                serverLevel.addFreshEntity(wizard);
            });
        }

        // Также нужно карту структур для поиска башни
        for (Map.Entry<Structure, StructureStart> entry : chunk.getAllStarts().entrySet()) {
            StructureStart start = entry.getValue();
            if (start == null || !start.isValid()) {
                continue;
            }

            // Only structure starts whose own chunk is this one, so each tower is handled from a
            // single chunk.
            if (!chunk.getPos().equals(start.getChunkPos())) {
                continue;
            }

            ResourceLocation key = serverLevel.registryAccess()
                    .registryOrThrow(Registries.STRUCTURE)
                    .getKey(entry.getKey());

            // A structure qualifies only if it is in the misaza namespace and its path contains
            // "tower" anywhere.
            if (key == null || !key.getNamespace().equals("misaza") || !key.getPath().contains("tower")) {
                continue;
            }

            BoundingBox bb = start.getBoundingBox();

            serverLevel.getServer().execute(() -> {
                // Проверяем, чтобы chunk был загружен
                BlockPos center = bb.getCenter();
                if (!serverLevel.isLoaded(center)) {
                    return;
                }

                // Проверяем, есть ли уже Wizard в этой башне
                AABB searchBox = net.minecraft.world.phys.AABB.of(bb);
                // The whole structure box is searched for an existing wizard.
                List<WizardEntity> existing = serverLevel.getEntitiesOfClass(WizardEntity.class, searchBox);
                if (!existing.isEmpty()) {
                    return; // Уже есть, не спавним
                }

                // Спавним Wizard на верхнем этаже башни
                BlockPos spawnPos = findTowerFloorPos(serverLevel, bb);
                // A null result means no spawn.
                if (spawnPos == null) {
                    return;
                }

                WizardEntity wizard = Misaza.WIZARD.get().create(serverLevel);
                if (wizard == null) {
                    return;
                }

                wizard.moveTo(
                    spawnPos.getX() + 0.5D,
                    spawnPos.getY(),
                    spawnPos.getZ() + 0.5D,
                    serverLevel.random.nextFloat() * 360.0F,
                    0.0F
                );
                wizard.finalizeSpawn(serverLevel, serverLevel.getCurrentDifficultyAt(spawnPos), MobSpawnType.STRUCTURE, null);
                serverLevel.addFreshEntity(wizard);
            });
        }
    }

    private static BlockPos findTowerFloorPos(ServerLevel level, BoundingBox bb) {
        BlockPos center = bb.getCenter();
        int cx = center.getX();
        int cz = center.getZ();

        int maxY = bb.maxY();
        int minY = bb.minY();

        // Rings out to 3 around the box center, clipped to the box. If nothing fits, the center
        // column just above the box bottom is used.
        for (int r = 0; r <= 3; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    int x = cx + dx;
                    int z = cz + dz;

                    if (x < bb.minX() || x > bb.maxX() || z < bb.minZ() || z > bb.maxZ()) {
                        continue;
                    }

                    // Each column is scanned from the top down for a solid block with two air
                    // blocks above.
                    for (int y = maxY - 1; y >= minY; y--) {
                        BlockPos checkPos = new BlockPos(x, y, z);
                        if (!level.isLoaded(checkPos)) {
                            continue;
                        }

                        BlockState state = level.getBlockState(checkPos);
                        // Air and non-solid blocks are skipped.
                        if (state.isAir() || !state.isSolid()) {
                            continue;
                        }

                        // Проверяем, что над этим блоком есть место для спавна
                        BlockPos above1 = checkPos.above();
                        BlockPos above2 = checkPos.above(2);

                        if (!level.isLoaded(above1) || !level.isLoaded(above2)) {
                            continue;
                        }

                        if (level.getBlockState(above1).isAir() && level.getBlockState(above2).isAir()) {
                            return above1; // Возвращаем позицию для спавна (над блоком пола)
                        }
                    }
                }
            }
        }

        // Если не нашли подходящего места, используем центр структуры
        return new BlockPos(cx, Math.max(level.getMinBuildHeight() + 1, minY + 1), cz);
    }

    /**
     * Server-side rock shown as temporary cobblestone. pos and traveled change each step, while
     * the remaining fields are fixed at creation.
     */
    private static final class EcoRockProjectile {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 direction;
        private final float damage;
        private final double aoeRadius;
        private final double hitRadius;
        private final double maxDistance;
        private final double stepDistance;
        private final double knockback;
        private final double verticalKnockback;
        private final int visualSize;
        /**
         * Cobblestone positions placed on the last step, cleared before the next step.
         */
        private final List<BlockPos> lastBlocks = new ArrayList<>();

        /**
         * Current position and distance travelled so far, updated by tickEcoRockProjectile.
         */
        private Vec3 pos;
        private double traveled;

        private EcoRockProjectile(
                ServerLevel level,
                UUID casterId,
                Vec3 pos,
                Vec3 direction,
                float damage,
                double aoeRadius,
                double hitRadius,
                double maxDistance,
                double stepDistance,
                double knockback,
                double verticalKnockback,
                int visualSize
        ) {
            this.level = level;
            this.casterId = casterId;
            this.pos = pos;
            this.direction = direction;
            this.damage = damage;
            this.aoeRadius = aoeRadius;
            this.hitRadius = hitRadius;
            this.maxDistance = maxDistance;
            this.stepDistance = stepDistance;
            this.knockback = knockback;
            this.verticalKnockback = verticalKnockback;
            this.visualSize = visualSize;
        }
    }
}
