package com.misaza.magicstart;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * All handlers are static and registered through this annotation, so every piece of effect state
 * below lives in static fields and is shared by all levels for the life of the server.
 */
@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {

    /**
     * Rewind points per player UUID. The entry is dropped on logout, so history never survives a
     * reconnect.
     */
    private static final Map<UUID, ArrayDeque<ChronoRewindPoint>> CHRONO_REWIND_HISTORY = new HashMap<>();
    /**
     * Each effect list is shared across dimensions. Every entry stores its own level, and the
     * level tick handles only entries whose level is the one ticking.
     */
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
    private static final List<FluoMobTransformation> FLUO_MOB_TRANSFORMATIONS = new ArrayList<>();
    private static final List<FluoBlockTransformation> FLUO_BLOCK_TRANSFORMATIONS = new ArrayList<>();

    /**
     * Damages every 10 ticks until endAt. nextDamageAt is mutable because the level tick moves it
     * forward.
     */
    private static final class DeathRainArea {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        private long nextDamageAt;

        private DeathRainArea(ServerLevel level, UUID casterId, Vec3 center,
                             int radius, long endAt, long nextDamageAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextDamageAt = nextDamageAt;
        }
    }

    /**
     * removeAt is in level game time. Once it is reached, the entity is discarded if it still
     * exists, and the entry is dropped either way.
     */
    private record TimedSummon(ServerLevel level, UUID entityId, long removeAt) {}

    /**
     * Ticked every level tick, with no interval, until endAt.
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
     * One-shot: it fires at the first level tick where game time has reached strikeAt, then it is
     * removed.
     */
    private static final class AeroLightningStrike {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 target;
        private final long strikeAt;
        private final float damage;
        private final double radius;

        private AeroLightningStrike(ServerLevel level, UUID casterId, Vec3 target, long strikeAt,
                                    float damage, double radius) {
            this.level = level;
            this.casterId = casterId;
            this.target = target;
            this.strikeAt = strikeAt;
            this.damage = damage;
            this.radius = radius;
        }
    }

    /**
     * nextBoltAt is advanced by 2 ticks each time a bolt fires, until endAt.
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
     * Ticked every level tick until endAt. blackHole is passed through to tickCelestoGravityField.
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
     * nextStarAt is advanced by 4 ticks each time a star fires, until endAt.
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
     * Holder for static event handlers only; it is never instantiated.
     */
    private MisazaEvents() {}

    // ── Player join: starter page ────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Runs on every login, before the started check, so returning players also get recipes
        // added after their first join.
        unlockTomeTableRecipes(player);

        if (MagicState.hasStarted(player)) {
            return;
        }

        // The flag is set before the page is handed out. Once it is set, every later login returns
        // at the check above and no second page is given.
        MagicState.markStarted(player);

        ItemStack page = rollStartingPage(player);
        // When the inventory is full, the page is dropped at the player's position instead of
        // being lost.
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
        if (event.getEntity() instanceof ServerPlayer player
                && event.getContainer() instanceof TomeTableMenu) {
            unlockTomeTableRecipes(player);
        }
    }

    public static void unlockTomeTableRecipes(ServerPlayer player) {
        // Recipes are read from the server's recipe manager, so only a server-side level can award
        // them.
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Any exception while looking up or awarding recipes is ignored. A login or a Tome Table
        // open therefore never fails because of this step.
        try {
            var recipeManager = serverLevel.getServer().getRecipeManager();
            var tomeRecipes = recipeManager.getAllRecipesFor(
                    Misaza.TOME_RECIPE_TYPE.get());
            // awardRecipes is skipped when no tome recipes are registered.
            if (!tomeRecipes.isEmpty()) {
                player.awardRecipes(tomeRecipes);
            }
        } catch (Exception e) {
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Per-player in-memory state is cleared here, so a player who logs out leaves no light
            // or rewind history behind.
            removeLumomancyLight(player);
            CHRONO_REWIND_HISTORY.remove(player.getUUID());
        }
    }

    // ── Per-tick: passive spell and affinity effects ─────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The Post phase fires on both sides; only the server player runs spell logic.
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
        // Every 40 ticks (2 seconds at 20 ticks per second). Only the first element in
        // MagicElement declaration order that the player has an affinity for is applied. The break
        // means at most one affinity per pass, so reordering the enum changes which one wins.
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

        // The spawner runs on every level tick, before any effect list and even when every list is
        // empty.
        long gameTime = level.getGameTime();
        tickAncientChronomancerSpawner(level, gameTime);

        if (!TEMPORARY_BLOCKS.isEmpty()) {
            var iterator = TEMPORARY_BLOCKS.iterator();
            while (iterator.hasNext()) {
                var entry = iterator.next();
                // The block is cleared only if it is still the placed block, so anything the
                // player put there since is left alone. The entry is dropped in both cases.
                if (entry.level == level && gameTime >= entry.removeAt) {
                    if (level.getBlockState(entry.pos).is(entry.block)) {
                        level.setBlock(entry.pos, Blocks.AIR.defaultBlockState(), 3);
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
                    // This overwrites whatever occupies the position now, with no check against
                    // its current state.
                    level.setBlock(entry.pos, entry.original, 3);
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
                // Expiry is checked before ticking, so a bubble gets no tick on the game time
                // where it ends. restoreChronoBubble runs exactly once, just before removal.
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
                    // The next hit is scheduled from the current time, not from the old
                    // nextDamageAt, so a late tick never causes catch-up hits. Example: due at 100
                    // and handled at 103, the next hit is at 113.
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
                // A step every 2 ticks. tickTsunami returning false means the wave has finished
                // and the entry is removed.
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
                // This loop never advances nextRingAt. Once it is due, the burst runs every tick
                // unless tickEcoBloomBurst moves it; that method receives gameTime. A false return
                // removes the burst.
                if (bloom.level != level || gameTime < bloom.nextRingAt) {
                    continue;
                }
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
                // Rock projectiles advance every level tick with no schedule, until
                // tickEcoRockProjectile returns false.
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
                // getEntity returns null if the summon has already died, despawned or been
                // unloaded. The entry is removed in that case too, so it is never retried.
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
                // The original mob is restored before the entry leaves the list. Once restoreAt
                // passes, each transformation is restored exactly once.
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
                // Hurricanes, tornadoes and gravity fields tick every level tick rather than on an
                // interval, and get gameTime to drive their own timing.
                if (gameTime >= hurricane.endAt) {
                    iterator.remove();
                } else {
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
                    // Pulses every 40 ticks, rescheduled from the current time.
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
                    // A bolt every 2 ticks until endAt.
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
                    // A star every 4 ticks until endAt.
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
        // Mystomite seeding and wizard spawns run only in the overworld.
        if (level.dimension() != Level.OVERWORLD) {
            return;
        }
        ChunkAccess chunk = event.getChunk();
        long chunkKey = chunk.getPos().toLong();
        // A known chunk that is loaded again is skipped. A new chunk always passes, even if its
        // key is already recorded.
        if (!event.isNewChunk() && MYSTOMITE_FALLBACK_CHUNKS.contains(chunkKey)) {
            return;
        }
        // The key is recorded first, so the fallback seed and the wizard spawn run once per chunk
        // key. The exception is new chunks, which pass the check above every time.
        MYSTOMITE_FALLBACK_CHUNKS.add(chunkKey);
        // Only chunks that were not freshly generated get the fallback seed. Freshly generated
        // chunks get only the wizard spawn.
        if (!event.isNewChunk()) {
            seedMystomiteFallback(level, chunk);
        }
        spawnWizardInTowerChunk(level, chunk);
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Every item entity that joins a server level is passed to convertHeatedPickaxeDrop; that
        // method decides whether to act on it.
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
        // Only projectile hits on a server player's entity are considered. Block hits and misses
        // pass through unchanged.
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) {
            return;
        }
        if (!(hit.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (reflectCounterspellProjectile(player, event.getProjectile())) {
            // Cancelling stops the impact from applying to the player once the projectile has been
            // reflected.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only respawn after death is handled; returning from the End and other non-death clones
        // are ignored.
        if (!event.isWasDeath()) {
            return;
        }
        CompoundTag oldData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();
        // The last-death keys are copied by hand to the new player object. All four coordinates
        // and the dimension move together, and only when the set flag is true, so a partial record
        // is never carried over.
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
        // This flag is copied only when true, so a false value leaves the key absent on the new
        // player.
        if (oldData.getBoolean("misaza.necro_restore_death_step")) {
            newData.putBoolean("misaza.necro_restore_death_step", true);
        }
    }

}
