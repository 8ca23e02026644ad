// Plain stand-in for net.neoforged.neoforge.event.level.ChunkEvent, written for this mod: a chunk of a level being loaded.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.bus.api.Event;

public abstract class ChunkEvent extends Event {
    private final ChunkAccess chunk;
    private final Level level;

    protected ChunkEvent(ChunkAccess chunk, Level level) {
        this.chunk = chunk;
        this.level = level;
    }

    public ChunkAccess getChunk() {
        return chunk;
    }

    public Level getLevel() {
        return level;
    }

    public static class Load extends ChunkEvent {
        private final boolean newChunk;

        /** newChunk: the chunk was just generated rather than read back from an earlier visit. */
        public Load(ChunkAccess chunk, Level level, boolean newChunk) {
            super(chunk, level);
            this.newChunk = newChunk;
        }

        public boolean isNewChunk() {
            return newChunk;
        }
    }
}
