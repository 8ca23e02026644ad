// Plain stand-in for net.minecraft.world.entity.SpawnPlacementTypes, written for this mod: the placement rules the mod names.
package net.minecraft.world.entity;

public interface SpawnPlacementTypes {
    /** A block to stand on, and room (no solid block or liquid) at the feet and the head. */
    SpawnPlacementType ON_GROUND = (level, pos, type) -> level.getBlockState(pos.below()).blocksMotion()
            && !level.getBlockState(pos).blocksMotion() && !level.getBlockState(pos).liquid()
            && !level.getBlockState(pos.above()).blocksMotion() && !level.getBlockState(pos.above()).liquid();
}
