package com.misaza.magicstart;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;

/*
 * Small state holders for timed areas, blocks, summons and spell effects,
 * along with the shared tag-name constants and static registries that the
 * event handlers use.
 */
@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {

    /**
     * Against ELEMENT_WEIGHT this gives a 1 to 12 ratio. Changing either value shifts the balance
     * between the two.
     */
    private static final int UNBRIDLED_WEIGHT = 1;
    private static final int ELEMENT_WEIGHT = 12;
    private static final int CHRONOMANCER_SPAWN_CHECK_INTERVAL = 60;
    private static final int CHRONOMANCER_MARKER_SCAN_RADIUS_XZ = 48;
    private static final int CHRONOMANCER_MARKER_SCAN_RADIUS_Y = 48;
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
     * 20 * 20 is 400 ticks, which at the standard 20 server ticks per second is 20 seconds.
     */
    private static final int MYSTO_FLIGHT_SLOWFALL_LEAD_TICKS = 20 * 20;
    private static final String MYSTO_SIZE_UNTIL = "misaza.mysto_size_until";
    private static final String MYSTO_SIZE_VALUE = "misaza.mysto_size_value";
    private static final String MYSTO_WILD_SAVE_COOLDOWN = "misaza.mysto_wild_save_cooldown";
    private static final String MYSTO_SPELL_ROULETTE_COOLDOWN = "misaza.mysto_spell_roulette_cooldown";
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
    private static final String ECO_MINION_OWNER = "misaza.eco_minion_owner";
    private static final String ECO_MINION_TARGET = "misaza.eco_minion_target";
    private static final String NECRO_MINION_OWNER = "misaza.necro_minion_owner";
    private static final String NECRO_MINION_TARGET = "misaza.necro_minion_target";
    private static final String NECRO_DEATH_BOND_UNTIL = "misaza.necro_death_bond_until";
    private static final String NECRO_GHOST_FORM_UNTIL = "misaza.necro_ghost_form_until";
    private static final String NECRO_GHOST_PREVIOUS_GAME_MODE = "misaza.necro_ghost_previous_game_mode";
    private static final String NECRO_SOUL_FORM_UNTIL = "misaza.necro_soul_form_until";
    private static final String NECRO_SOUL_SIGHT_UNTIL = "misaza.necro_soul_sight_until";
    private static final String NECRO_LAST_DEATH_SET = "misaza.necro_last_death_set";
    private static final String NECRO_LAST_DEATH_DIM = "misaza.necro_last_death_dim";
    private static final String NECRO_LAST_DEATH_X = "misaza.necro_last_death_x";
    private static final String NECRO_LAST_DEATH_Y = "misaza.necro_last_death_y";
    private static final String NECRO_LAST_DEATH_Z = "misaza.necro_last_death_z";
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
     * Public, unlike the neighbouring keys, so code outside this class can refer to it. A rename
     * has to be matched wherever it is used.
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
     * This and the registries below are static, unsynchronized HashSet, HashMap and ArrayList
     * instances shared across every ServerLevel, so all reads and writes have to stay on one
     * thread. As a set of Long, adding the same value twice keeps a single entry.
     */
    private static final Set<Long> MYSTOMITE_FALLBACK_CHUNKS = new HashSet<>();
    /**
     * The inner sets collapse duplicates, so a given UUID is recorded at most once under each
     * outer UUID.
     */
    private static final Map<UUID, Set<UUID>> FLUO_SHADOW_DASH_HITS = new HashMap<>();
    /**
     * ArrayDeque refuses null elements and throws on them, so only non-null ChronoRewindPoint
     * values can be queued in a history.
     */
    private static final Map<UUID, ArrayDeque<ChronoRewindPoint>> CHRONO_REWIND_HISTORY = new HashMap<>();
    /**
     * Each thread gets its own copy, starting at false. A value set on one thread is never seen by
     * another, so setting it and clearing it have to happen on the same thread.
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
    /**
     * Values are boxed Long. get on a UUID with no entry returns null, and unboxing that straight
     * into a long throws NullPointerException, so a missing entry has to be checked for first.
     */
    private static final Map<UUID, Long> HEATED_PICKAXE_UNTIL = new HashMap<>();
    private static final List<FluoMobTransformation> FLUO_MOB_TRANSFORMATIONS = new ArrayList<>();
    private static final List<FluoBlockTransformation> FLUO_BLOCK_TRANSFORMATIONS = new ArrayList<>();

    /**
     * Records cannot be changed in place, so a different removeAt means replacing the entry. The
     * list keeps equal records as separate entries.
     */
    private record TemporaryBlock(ServerLevel level, BlockPos pos, Block block, long removeAt) {}

    /**
     * Holds the BlockState to put back at restoreAt. Like the other records it is fixed once
     * created.
     */
    private record RestoreBlock(ServerLevel level, BlockPos pos, BlockState original, long restoreAt) {}

    /**
     * horizontalRadius and height are separate ints, so the area's height does not have to match
     * its width.
     */
    private record TemporaryWaterArea(ServerLevel level, BlockPos center, int horizontalRadius, int height,
            long removeAt) {}

    /**
     * Only nextDamageAt can change after construction. Level, caster, center, radius and endAt are
     * fixed for the area's lifetime.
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

    private static final class ChronoBubble {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        /**
         * Keys must be immutable BlockPos values. A BlockPos.MutableBlockPos key that changes
         * after insertion would no longer be found by its hash.
         */
        private final Map<BlockPos, BlockState> originals;
        /**
         * Starts empty for every bubble. Because it is keyed by entity UUID, each entity has at
         * most one stored state per bubble.
         */
        private final Map<UUID, ChronoBubbleEntityState> entityStates = new HashMap<>();
        private final long endAt;

        private ChronoBubble(ServerLevel level, UUID casterId, Vec3 center, int radius, Map<BlockPos, BlockState> originals, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            // The map is kept as passed in, with no copy made here, so later changes the caller
            // makes to it show through in this bubble.
            this.originals = originals;
            this.endAt = endAt;
        }
    }

    private static final class TsunamiWave {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 origin;
        private final Vec3 direction;
        private final int maxSteps;
        private final boolean lava;
        /**
         * Starts empty and belongs to this wave alone. Apart from this list, step and nextStepAt
         * are the only fields that change.
         */
        private final List<BlockPos> lastBlocks = new ArrayList<>();
        private int step;
        private long nextStepAt;

        /**
         * Parameter order differs from field order: step comes before maxSteps, then nextStepAt,
         * with lava last. Swapping the two ints still compiles.
         */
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
     * Same shape as DeathRainArea: only nextDamageAt is mutable, and endAt stays fixed.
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

    private static final class EcoBloomBurst {
        private final ServerLevel level;
        private final BlockPos center;
        private final int maxRing;
        private int ring;
        private long nextRingAt;

        /**
         * ring comes before maxRing here. Both are int, so swapping them still compiles.
         */
        private EcoBloomBurst(ServerLevel level, BlockPos center, int ring, int maxRing, long nextRingAt) {
            this.level = level;
            this.center = center;
            this.ring = ring;
            this.maxRing = maxRing;
            this.nextRingAt = nextRingAt;
        }
    }

    private record TimedSummon(ServerLevel level, UUID entityId, long removeAt) {}

    /**
     * radius is a double here, unlike the int radii of the rain and thorn areas.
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
     * Every field is final, so a strike's time, damage and radius are set once at construction.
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
     * Holds nothing but a fixed end time.
     */
    private static final class BurningAuraState {
        private final long endAt;

        private BurningAuraState(long endAt) {
            this.endAt = endAt;
        }
    }

    /**
     * Keeps the dimension as a String rather than a level reference, so a point does not hold on
     * to a ServerLevel object. All fields are final.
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

}
