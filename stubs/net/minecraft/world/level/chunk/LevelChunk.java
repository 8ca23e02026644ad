// Plain stand-in for net.minecraft.world.level.chunk.LevelChunk, written for this mod: a chunk of a level, reading and writing the level's blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos chunkPos) {
        super(chunkPos);
        this.level = level;
    }

    /** x and z are taken inside this chunk (low four bits), as a chunk only holds its own column. */
    private BlockPos inChunk(BlockPos pos) {
        return new BlockPos(chunkPos.getMinBlockX() + (pos.getX() & 15), pos.getY(), chunkPos.getMinBlockZ() + (pos.getZ() & 15));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(inChunk(pos));
    }

    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving) {
        BlockPos at = inChunk(pos);
        BlockState old = level.getBlockState(at);
        return level.setBlock(at, state, 0) ? old : null;
    }
}
