// Plain stand-in for net.minecraft.world.level.levelgen.structure.StructureStart, written for this mod: one placed structure: its kind, start chunk and box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public final class StructureStart {
    private final ChunkPos chunkPos;
    private final BoundingBox boundingBox;

    /** A null box stands for a structure that placed no pieces. */
    public StructureStart(Structure structure, ChunkPos chunkPos, BoundingBox boundingBox) {
        this.chunkPos = chunkPos;
        this.boundingBox = boundingBox;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public boolean isValid() {
        return boundingBox != null;
    }
}
