// Plain stand-in for net.minecraft.world.phys.BlockHitResult, written for this mod: a hit on a block face, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;

    /** A hit on {@code blockPos}'s {@code direction} face; inside = the ray started in the block. */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(true, location, direction, blockPos, inside);
    }

    private BlockHitResult(boolean hit, Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
        this.miss = !hit;
    }

    /** A result that hit nothing, ending at {@code location}. */
    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos blockPos) {
        return new BlockHitResult(false, location, direction, blockPos, false);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
