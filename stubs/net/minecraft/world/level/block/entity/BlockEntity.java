// Plain stand-in for net.minecraft.world.level.block.entity.BlockEntity, written for this mod: extra data kept at one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Marks the chunk holding this block entity as changed. */
    public void setChanged() {
        if (level != null) {
            level.getChunkAt(worldPosition).setUnsaved(true);
        }
    }

    public void setRemoved() {
        this.remove = true;
    }
}
