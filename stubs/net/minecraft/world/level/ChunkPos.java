// Plain stand-in for net.minecraft.world.level.ChunkPos, written for this mod: only the members the mod calls.
package net.minecraft.world.level;

public class ChunkPos {
}
