// Plain stand-in for net.minecraft.world.entity.SpawnPlacementType, written for this mod: where a kind of mob may stand when it spawns.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface SpawnPlacementType {
    boolean isSpawnPositionOk(Level level, BlockPos pos, EntityType<?> type);
}
