// Plain stand-in for net.minecraft.world.level.Level, written for this mod: blocks over a default terrain, entities, time, weather, light, and counters of sounds/particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    /** Whether an explosion breaks blocks. */
    public enum ExplosionInteraction {
        NONE,
        TNT
    }

    public final boolean isClientSide;
    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    // A server level uses its server's rules, registries and recipes instead.
    private final GameRules ownGameRules = new GameRules();
    private final RegistryAccess ownRegistryAccess = new RegistryAccess();
    private final RecipeManager ownRecipeManager = new RecipeManager();
    private final DamageSources damageSources;

    // Only blocks that differ from the default terrain are kept.
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<BlockPos> lightSources = new HashSet<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    private final BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    // What was played or shown here, counted so a host can report it.
    private final Map<SoundEvent, Integer> soundCounts = new LinkedHashMap<>();
    private final Map<ParticleType<?>, Integer> particleCounts = new LinkedHashMap<>();
    private final Map<Integer, Integer> levelEventCounts = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RandomSource random) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.random = random;
        this.damageSources = new DamageSources();
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    /**
     * Ignores pos and returns a new default instance on each call, while the game works it out
     * from the world difficulty, the day time, the chunk's inhabited time and the moon.
     */
    public net.minecraft.world.DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new net.minecraft.world.DifficultyInstance();
    }

    public RandomSource getRandom() {
        return random;
    }

    /** The server running this level; null on the client. */
    public MinecraftServer getServer() {
        return null;
    }

    public GameRules getGameRules() {
        return ownGameRules;
    }

    public RegistryAccess registryAccess() {
        return getServer() != null ? getServer().registryAccess() : ownRegistryAccess;
    }

    public RecipeManager getRecipeManager() {
        return getServer() != null ? getServer().getRecipeManager() : ownRecipeManager;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    // ---- height and terrain

    /** Only the overworld has days and nights and a sky light. */
    private boolean hasFixedTime() {
        return !OVERWORLD.equals(dimension);
    }

    public int getMinBuildHeight() {
        return OVERWORLD.equals(dimension) ? -64 : 0;
    }

    public int getMaxBuildHeight() {
        return OVERWORLD.equals(dimension) ? 320 : 256;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    /** Stone below y 60, dirt from 60 to 62, grass at 63, air above (and outside the build height). */
    protected BlockState terrainAt(int y) {
        if (isOutsideBuildHeight(y) || y > 63) {
            return Blocks.AIR.defaultBlockState();
        }
        if (y == 63) {
            return Blocks.GRASS_BLOCK.defaultBlockState();
        }
        return y >= 60 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    /** Inside the build height and in a loaded chunk. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && isChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** A chunk is loaded once it has been asked for, or while a player is within 10 chunks of it. */
    private boolean isChunkLoaded(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.asLong(chunkX, chunkZ)) || players().stream().anyMatch(
                p -> Math.abs((p.blockPosition().getX() >> 4) - chunkX) <= 10 && Math.abs((p.blockPosition().getZ() >> 4) - chunkZ) <= 10);
    }

    // ---- blocks

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : terrainAt(pos.getY());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Sets a block; keeps its block entity and light in step. False outside the build height or when nothing changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old.equals(state)) {
            return false;
        }
        if (state.equals(terrainAt(at.getY()))) {
            blocks.remove(at);
        } else {
            blocks.put(at, state);
        }
        LevelChunk chunk = getChunkAt(at);
        if (old.getBlock() != state.getBlock()) {
            chunk.removeBlockEntity(at);
        }
        BlockEntity blockEntity = chunk.getBlockEntity(at);
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(at, state);
            if (created != null) {
                created.setLevel(this);
                chunk.setBlockEntity(created);
            }
        }
        if (state.getLightEmission() > 0) {
            lightSources.add(at);
        } else {
            lightSources.remove(at);
        }
        chunk.setUnsaved(true);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks a block (a liquid stays behind as itself), dropping its items when asked. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        levelEvent(2001, pos, 0);
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        getChunkAt(pos).removeBlockEntity(pos);
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), key -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /**
     * One above the highest block of the column that counts for the heightmap type. A chunk that is
     * not loaded reads as the bottom.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        if (!isChunkLoaded(x >> 4, z >> 4)) {
            return getMinBuildHeight();
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(pos.set(x, y, z)))) {
                return y + 1;
            }
        }
        return getMinBuildHeight();
    }

    /** True when no block with collision overlaps the box. */
    public boolean noCollision(AABB box) {
        int minX = (int) Math.floor(box.minX);
        int minY = (int) Math.floor(box.minY);
        int minZ = (int) Math.floor(box.minZ);
        int maxX = (int) Math.ceil(box.maxX) - 1;
        int maxY = (int) Math.ceil(box.maxY) - 1;
        int maxZ = (int) Math.ceil(box.maxZ) - 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // Any motion-blocking block counts as a full cube here, while the game tests
                    // each block's own collision shape, so slabs or fences differ.
                    if (getBlockState(pos.set(x, y, z)).blocksMotion()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The entity is ignored and only blocks count; the game also checks collisions with other
     * entities and the world border here.
     */
    public boolean noCollision(Entity entity, AABB box) {
        return noCollision(box);
    }

    // ---- light

    /** Open to the sky: nothing opaque or liquid above. */
    public boolean canSeeSky(BlockPos pos) {
        BlockPos.MutableBlockPos above = new BlockPos.MutableBlockPos();
        for (int y = pos.getY() + 1; y < getMaxBuildHeight(); y++) {
            BlockState state = getBlockState(above.set(pos.getX(), y, pos.getZ()));
            if (state.canOcclude() || state.liquid()) {
                return false;
            }
        }
        return true;
    }

    private int getSkyLight(BlockPos pos) {
        // Sky light is all or nothing in this stub: 15 with open sky above, else 0, while in the
        // game it also spreads sideways under overhangs.
        return !hasFixedTime() && canSeeSky(pos) ? 15 : 0;
    }

    /** Light of the nearest sources, one less per block of distance. */
    private int getBlockLight(BlockPos pos) {
        int light = 0;
        for (BlockPos source : lightSources) {
            // Distance runs straight through any blocks, so walls cast no shade here; in the game
            // light spreads step by step and opaque blocks stop it.
            int distance = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY()) + Math.abs(source.getZ() - pos.getZ());
            light = Math.max(light, getBlockState(source).getLightEmission() - distance);
        }
        return light;
    }

    public int getRawBrightness(BlockPos pos, int skyDarkening) {
        return Math.max(getSkyLight(pos) - skyDarkening, getBlockLight(pos));
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return getRawBrightness(pos, getSkyDarken());
    }

    // ---- time

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Sun angle as a fraction of the day, 0 at noon and 0.5 at midnight. */
    public float getTimeOfDay() {
        double day = (dayTime / 24000.0 - 0.25) - Math.floor(dayTime / 24000.0 - 0.25);
        double eased = 0.5 - Math.cos(day * Math.PI) / 2.0;
        return (float) ((day * 2.0 + eased) / 3.0);
    }

    /** How much the sky light is dimmed by night and weather, 0 (noon) to 11. */
    public int getSkyDarken() {
        // Rain and thunder are simply on or off here, while the game fades its rain and thunder
        // levels in and out over many ticks.
        double rain = raining ? 1.0 - 5.0 / 16.0 : 1.0;
        double thunder = thundering ? 1.0 - 5.0 / 16.0 : 1.0;
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(getTimeOfDay() * Math.PI * 2.0)));
        return (int) ((1.0 - sun * rain * thunder) * 11.0);
    }

    public boolean isDay() {
        return !hasFixedTime() && getSkyDarken() < 4;
    }

    public boolean isNight() {
        return !hasFixedTime() && !isDay();
    }

    public int getMoonPhase() {
        return (int) (dayTime / 24000L % 8L + 8L) % 8;
    }

    // ---- weather

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return raining && thundering;
    }

    public boolean isRainingAt(BlockPos pos) {
        // No biome check: the game also needs the biome's precipitation at that spot to be rain,
        // so snowy or dry places give false there.
        return raining && !hasFixedTime() && canSeeSky(pos);
    }

    /** Clear for clearTime ticks, or rain/thunder for weatherTime ticks. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = raining ? weatherTime : 0;
        this.thunderTime = thundering ? weatherTime : 0;
        this.raining = raining;
        this.thundering = thundering;
    }

    /**
     * When a timer runs out the weather only ends, and nothing starts it again; the game then
     * turns rain and thunder on or off with new random durations.
     */
    private void tickWeather() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
            return;
        }
        if (rainTime > 0 && --rainTime == 0) {
            raining = false;
        }
        if (thunderTime > 0 && --thunderTime == 0) {
            thundering = false;
        }
    }

    public BlockPos getSharedSpawnPos() {
        // Always the same fixed position, while the game reads it from the level's saved data and
        // it can be changed.
        return sharedSpawnPos;
    }

    // ---- entities

    /** Adds an entity unless its UUID is already here or an EntityJoinLevelEvent listener cancels. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || getEntityByUuid(entity.getUUID()) != null) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Takes an entity out of this level at once (e.g. when it changes level). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getAllEntities() {
        return Collections.unmodifiableList(entities);
    }

    protected Entity getEntityByUuid(UUID id) {
        for (Entity entity : entities) {
            if (!entity.isRemoved() && entity.getUUID().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (!entity.isRemoved() && entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity) && entity.getBoundingBox().intersects(box)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, entity -> entity != except && filter.test(entity));
    }

    public List<? extends Player> players() {
        return getEntitiesOfClassAnywhere(Player.class);
    }

    protected <T extends Entity> List<T> getEntitiesOfClassAnywhere(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && type.isInstance(entity)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Player player : players()) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    // ---- explosions

    /**
     * Damages living entities within twice the radius, more the closer they are, and unless the
     * interaction is NONE breaks the blocks whose resistance the blast overcomes.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // No NeoForge explosion event is posted here, unlike the game's explosions, so listeners
        // cannot cancel or change the blast.
        Vec3 center = new Vec3(x, y, z);
        if (interaction != ExplosionInteraction.NONE) {
            int reach = (int) Math.ceil(radius);
            BlockPos middle = BlockPos.containing(center);
            for (BlockPos pos : BlockPos.betweenClosed(middle.offset(-reach, -reach, -reach), middle.offset(reach, reach, reach))) {
                BlockState state = getBlockState(pos);
                double distance = Vec3.atCenterOf(pos).distanceTo(center);
                if (state.isAir() || state.liquid() || distance > radius || state.getDestroySpeed(this, pos) < 0.0F) {
                    continue;
                }
                // Blocks are chosen by distance with a random power per block; the game casts rays
                // from the centre that lose strength through each block, so blocks shielded by
                // resistant ones survive there.
                double power = radius * (0.7 + random.nextDouble() * 0.6) * (1.0 - distance / radius);
                if ((state.getBlock().getExplosionResistance() + 0.3) * 0.3 < power) {
                    // Each broken block drops with a chance of 1 in radius.
                    destroyBlock(pos.immutable(), random.nextFloat() < 1.0F / radius, source);
                }
            }
        }
        // A projectile's blast is credited to the one who shot it.
        Entity causer = source instanceof Projectile projectile && projectile.getOwner() != null ? projectile.getOwner() : source;
        double reach = radius * 2.0;
        AABB area = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (LivingEntity living : getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
            double distance = living.position().distanceTo(center);
            if (distance > reach) {
                continue;
            }
            // Impact has no exposure factor in this stub, so blocks between the blast and an
            // entity do not shield it; the game scales it by the share of rays that reach the
            // entity.
            double impact = 1.0 - distance / reach;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            living.hurt(damageSources.explosion(source, causer), damage);
            Vec3 push = living.position().subtract(center);
            if (push.lengthSqr() > 1.0E-8) {
                living.setDeltaMovement(living.getDeltaMovement().add(push.normalize().scale(impact)));
            }
        }
    }

    // ---- sounds, particles and level events (counted)

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only counted: position, volume, pitch and the excluded player are not used, while the
        // game sends the sound to nearby players.
        soundCounts.merge(sound, 1, Integer::sum);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        countParticles(particle, 1);
    }

    protected void countParticles(ParticleOptions particle, int count) {
        particleCounts.merge(particle.getType(), count, Integer::sum);
    }

    /** The sounds played here, by kind; the host reads and clears them. */
    public Map<SoundEvent, Integer> soundCounts() {
        return soundCounts;
    }

    /** The particles shown here, by type; the host reads and clears them. */
    public Map<ParticleType<?>, Integer> particleCounts() {
        return particleCounts;
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEventCounts.merge(type, 1, Integer::sum);
    }

    // ---- ticking

    /** One tick: time and weather move on, then every entity still here ticks and removed ones leave. */
    public void tick() {
        gameTime++;
        dayTime++;
        tickWeather();
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                tickEntity(entity);
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    /**
     * Ticks one entity between EntityTickEvent.Pre (cancel = no tick) and .Post, then lets
     * every block its box is inside act on it (entityInside).
     */
    protected void tickEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            return;
        }
        entity.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        if (!entity.isRemoved()) {
            checkInsideBlocks(entity);
        }
    }

    private void checkInsideBlocks(Entity entity) {
        AABB box = entity.getBoundingBox();
        double e = 1.0E-7;
        BlockPos from = BlockPos.containing(box.minX + e, box.minY + e, box.minZ + e);
        BlockPos to = BlockPos.containing(box.maxX - e, box.maxY - e, box.maxZ - e);
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            BlockState state = getBlockState(pos);
            if (!state.isAir()) {
                state.entityInside(this, pos.immutable(), entity);
            }
        }
    }
}
