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

    private record Data(SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {}

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }
}
