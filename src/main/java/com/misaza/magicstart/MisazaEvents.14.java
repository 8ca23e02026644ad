package com.misaza.magicstart;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Static event handlers in this class are registered on the bus for the misaza mod id.
 */
@EventBusSubscriber(modid = "misaza")
public final class MisazaEvents {

    private static boolean sameBreakGroup(BlockState original, BlockState state) {
        // Any log counts as the same group as any other log. Ores must be the exact same registry
        // block, and anything else never matches.
        if (original.is(BlockTags.LOGS)) {
            return state.is(BlockTags.LOGS);
        }

        return isOre(original) && isOre(state)
                && BuiltInRegistries.BLOCK.getKey(original.getBlock()).equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    private static void seedMystomiteFallback(ServerLevel level, ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.getPos();

        if (chunkHasMystomite(chunk)) {
            return;
        }

        // Mixing the world seed with the packed chunk position makes the roll and the vein layout
        // repeat exactly whenever the same chunk of the same world is processed.
        RandomSource random = RandomSource.create(level.getSeed() ^ chunkPos.toLong() ^ 0x54F4D1540L);

        // Only about half of the chunks get fallback veins.
        if (random.nextInt(2) != 0) {
            return;
        }

        // Each chunk that passes gets 2 to 4 veins. Each vein makes 4 to 7 attempts, and repeated
        // offsets can hit the same block, so a vein may place fewer blocks than its attempt count.
        int veins = 2 + random.nextInt(3);
        boolean placedAny = false;

        for (int vein = 0; vein < veins; vein++) {
            int x = chunkPos.getMinBlockX() + random.nextInt(16);
            // Vein centres fall at y -60 to 59. The ±1 offsets below widen that to -61 to 60.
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

                BlockState state = chunk.getBlockState(pos);

                // Only blocks in the stone or deepslate ore-replaceable tags are overwritten. Air,
                // water and other blocks are left alone.
                if (state.is(BlockTags.STONE_ORE_REPLACEABLES) || state.is(BlockTags.DEEPSLATE_ORE_REPLACEABLES)) {
                    chunk.setBlockState(pos, Misaza.MYSTOMITE_ORE.get().defaultBlockState(), false);
                    placedAny = true;
                }
            }
        }

        // The chunk is marked for saving only when a block was actually placed, so untouched
        // chunks are not rewritten.
        if (placedAny) {
            chunk.setUnsaved(true);
        }
    }

    private static boolean chunkHasMystomite(ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.getPos();
        // Seeded from the chunk position alone, so every world probes the same 16 spots for a
        // given chunk. Ore outside those spots is not seen, so the chunk still counts as empty.
        RandomSource rand = RandomSource.create(chunkPos.toLong());

        for (int i = 0; i < 16; i++) {
            int x = chunkPos.getMinBlockX() + rand.nextInt(16);
            // Probes y from -64 to 63.
            int y = -64 + rand.nextInt(128);
            int z = chunkPos.getMinBlockZ() + rand.nextInt(16);

            if (chunk.getBlockState(new BlockPos(x, y, z)).is(Misaza.MYSTOMITE_ORE.get())) {
                return true;
            }
        }

        return false;
    }

    private static boolean isOre(BlockState state) {
        String path = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Any block whose registry path ends in "_ore" counts, in any namespace, plus ancient
        // debris.
        return path.endsWith("_ore") || state.is(Blocks.ANCIENT_DEBRIS);
    }

    private static int lightLevel(ServerPlayer player) {
        // Outside a server level the player is treated as standing in full light, 15.
        return player.level() instanceof ServerLevel level
                ? level.getMaxLocalRawBrightness(player.blockPosition())
                : 15;
    }

    private static void placeLumomancyLight(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        CompoundTag data = player.getPersistentData();

        if (data.getBoolean("misaza.lumo_has_light")) {
            BlockPos oldPos = new BlockPos(
                    data.getInt("misaza.lumo_light_x"),
                    data.getInt("misaza.lumo_light_y"),
                    data.getInt("misaza.lumo_light_z")
            );

            // The old light is removed only when the player has moved off it and it is still a
            // light block. Standing still keeps the same light in place.
            if (!oldPos.equals(player.blockPosition())
                    && level.getBlockState(oldPos).is(Blocks.LIGHT)) {
                removeLumomancyLight(player);
            }
        }

        BlockPos pos = player.blockPosition();

        // The light goes only where the current block can be replaced. When it cannot, the stored
        // position keeps pointing at the previous light.
        if (level.getBlockState(pos).canBeReplaced()) {
            BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 15);
            // Flag 3 sends a block update and syncs the change to clients.
            level.setBlock(pos, light, 3);

            data.putBoolean("misaza.lumo_has_light", true);
            data.putInt("misaza.lumo_light_x", pos.getX());
            data.putInt("misaza.lumo_light_y", pos.getY());
            data.putInt("misaza.lumo_light_z", pos.getZ());
        }
    }

    private static void removeLumomancyLight(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        CompoundTag data = player.getPersistentData();

        if (!data.getBoolean("misaza.lumo_has_light")) {
            return;
        }

        BlockPos oldPos = new BlockPos(
                data.getInt("misaza.lumo_light_x"),
                data.getInt("misaza.lumo_light_y"),
                data.getInt("misaza.lumo_light_z")
        );

        // Only a light block is removed, so anything else now at the stored spot is kept. The flag
        // is cleared either way, which drops the record.
        if (level.getBlockState(oldPos).is(Blocks.LIGHT)) {
            level.setBlock(oldPos, Blocks.AIR.defaultBlockState(), 3);
        }

        data.putBoolean("misaza.lumo_has_light", false);
    }

    private static void spawnWizardInTowerChunk(ServerLevel serverLevel, ChunkAccess chunk) {
        if (chunk == null) {
            return;
        }

        // Loops over a copy of the block entity positions so that changes to the chunk's own set
        // during the loop cannot disturb the iteration.
        for (BlockPos pos : new ArrayList<>(chunk.getBlockEntitiesPos())) {
            BlockState state = chunk.getBlockState(pos);

            if (!state.is(Blocks.REPEATING_COMMAND_BLOCK) && !state.is(Blocks.COMMAND_BLOCK)) {
                continue;
            }

            // The position is captured by the queued task, so an immutable copy is taken.
            BlockPos targetPos = pos.immutable();

            // The spawn is queued onto the server thread and runs later. By then the chunk may
            // have unloaded or the block changed, so the task checks again before acting.
            serverLevel.getServer().execute(() -> {
                if (!serverLevel.isLoaded(targetPos)) {
                    return;
                }

                BlockState current = serverLevel.getBlockState(targetPos);

                if (!current.is(Blocks.REPEATING_COMMAND_BLOCK) && !current.is(Blocks.COMMAND_BLOCK)) {
                    return;
                }

                // Always remove the command block, whether we spawn or skip
                serverLevel.setBlock(targetPos, Blocks.AIR.defaultBlockState(), 3);

                // Проверяем, есть ли уже Wizard рядом
                AABB searchBox = new AABB(targetPos).inflate(10.0D);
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

            // Only the chunk holding the structure's start handles it, so a tower spanning several
            // chunks is processed once rather than once per chunk it touches.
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
                List<WizardEntity> existing = serverLevel.getEntitiesOfClass(WizardEntity.class, searchBox);
                if (!existing.isEmpty()) {
                    return; // Уже есть, не спавним
                }

                // Спавним Wizard на верхнем этаже башни
                BlockPos spawnPos = findTowerFloorPos(serverLevel, bb);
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

        // Checks columns in squares of growing radius 0 to 3 around the centre, clipped to the
        // bounding box. The centre column is tried first, and inner columns are scanned again on
        // every later ring.
        for (int r = 0; r <= 3; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    int x = cx + dx;
                    int z = cz + dz;

                    if (x < bb.minX() || x > bb.maxX() || z < bb.minZ() || z > bb.maxZ()) {
                        continue;
                    }

                    // Scans from the top down, so the highest solid block with two air blocks
                    // above it wins.
                    for (int y = maxY - 1; y >= minY; y--) {
                        BlockPos checkPos = new BlockPos(x, y, z);
                        // Unloaded positions are skipped rather than read, so an unloaded part of
                        // the tower is treated as having no floor.
                        if (!level.isLoaded(checkPos)) {
                            continue;
                        }

                        BlockState state = level.getBlockState(checkPos);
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

    private static final class BurningAuraState {
        private final long endAt;

        private BurningAuraState(long endAt) {
            this.endAt = endAt;
        }
    }

    private static final class BurningRainArea {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        private final long endAt;
        /**
         * Only the next-bolt time changes after construction; the area's centre, radius and end
         * are fixed.
         */
        private long nextBoltAt;

        private BurningRainArea(ServerLevel level, UUID casterId, Vec3 center, int radius, long endAt, long nextBoltAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.radius = radius;
            this.endAt = endAt;
            this.nextBoltAt = nextBoltAt;
        }
    }

    private static final class CelestoGravityField {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final boolean blackHole;
        private final long endAt;

        private CelestoGravityField(ServerLevel level, UUID casterId, Vec3 center, boolean blackHole, long endAt) {
            this.level = level;
            this.casterId = casterId;
            this.center = center;
            this.blackHole = blackHole;
            this.endAt = endAt;
        }
    }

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
     * The original state and the time to put it back are stored together for one position.
     */
    private record RestoreBlock(ServerLevel level, BlockPos pos, BlockState original, long restoreAt) {
    }

    private static final class ChronoBubble {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 center;
        private final int radius;
        /**
         * The map passed in is stored as given, not copied.
         */
        private final Map<BlockPos, BlockState> originals;
        /**
         * Per-entity state inside the bubble is keyed by entity UUID and filled after
         * construction.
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

    private static final class ChronoBubbleEntityState {
        private final boolean startedInside;
        private Vec3 lastSafe;

        private ChronoBubbleEntityState(boolean startedInside, Vec3 lastSafe) {
            this.startedInside = startedInside;
            this.lastSafe = lastSafe;
        }
    }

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

    private static final class EcoBloomBurst {
        private final ServerLevel level;
        private final BlockPos center;
        private final int maxRing;

        /**
         * The ring counter and its next time advance as the burst spreads, up to maxRing.
         */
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
         * Block positions most recently touched by the rock, kept so they can be revisited as it
         * moves.
         */
        private final List<BlockPos> lastBlocks = new ArrayList<>();

        /**
         * Position and distance travelled are the only fields that change as the projectile steps
         * toward maxDistance.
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

    private static final class FluoBlockTransformation {
        private final ServerLevel level;
        private final BlockPos pos;
        private final Block block;
        private final BlockState originalState;
        private final EntityType<?> originalType;
        private final String originalName;
        private final long restoreAt;

        private FluoBlockTransformation(ServerLevel level, BlockPos pos, Block block, BlockState originalState, EntityType<?> originalType, String originalName, long restoreAt) {
            this.level = level;
            this.pos = pos;
            this.block = block;
            this.originalState = originalState;
            this.originalType = originalType;
            this.originalName = originalName;
            this.restoreAt = restoreAt;
        }
    }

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

    private record TemporaryBlock(ServerLevel level, BlockPos pos, Block block, long removeAt) {
    }

    private record TemporaryWaterArea(ServerLevel level, BlockPos center, int horizontalRadius, int height, long removeAt) {
    }

    private record TimedSummon(ServerLevel level, UUID entityId, long removeAt) {
    }

    private static final class TsunamiWave {
        private final ServerLevel level;
        private final UUID casterId;
        private final Vec3 origin;
        private final Vec3 direction;
        private final int maxSteps;
        private final boolean lava;
        /**
         * Block positions from the wave's latest step, kept so they can be revisited when it moves
         * on.
         */
        private final List<BlockPos> lastBlocks = new ArrayList<>();

        /**
         * The step counter and its next time advance until maxSteps is reached.
         */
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
}
