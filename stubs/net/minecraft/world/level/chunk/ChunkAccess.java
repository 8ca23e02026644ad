// Plain stand-in for net.minecraft.world.level.chunk.ChunkAccess, written for this mod: one chunk's block entities, structure starts and saved flag.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Structure, StructureStart> structureStarts = new LinkedHashMap<>();
    private boolean unsaved;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public abstract BlockState getBlockState(BlockPos pos);

    /** Returns the state that was there, or null when nothing changed. */
    public abstract BlockState setBlockState(BlockPos pos, BlockState state, boolean isMoving);

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        unsaved = true;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
            unsaved = true;
        }
    }

    public Set<BlockPos> getBlockEntitiesPos() {
        return Collections.unmodifiableSet(blockEntities.keySet());
    }

    /**
     * Nothing in this stub adds starts, so this map is always empty; Minecraft's chunk fills it
     * through setStartForStructure and setAllStarts.
     */
    public Map<Structure, StructureStart> getAllStarts() {
        return Collections.unmodifiableMap(structureStarts);
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
