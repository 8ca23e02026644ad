// Plain stand-in for net.minecraft.world.entity.SpawnPlacements, written for this mod: each entity type's spawn placement and spawn rule.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    private SpawnPlacements() {}

    /** Sets (or replaces) the placement and rule of a type. */
    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA.put(type, new Data(placement, heightmap, predicate));
    }

    public static boolean hasPlacement(EntityType<?> type) {
        return DATA.containsKey(type);
    }

    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        Data data = DATA.get(type);
        return data != null ? data.placement : null;
    }

    public static Heightmap.Types getHeightmapType(EntityType<?> type) {
        Data data = DATA.get(type);
        return data != null ? data.heightmap : null;
    }

    /** The type's rule at the place; types without one may always spawn. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        Data data = DATA.get(type);
        return data == null || ((SpawnPredicate<T>) data.predicate).test(type, level, spawnType, pos, random);
    }

    private record Data(SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {}

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
