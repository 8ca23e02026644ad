// Plain stand-in for net.minecraft.world.level.chunk.ChunkAccess, written for this mod: only the members the mod calls.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
