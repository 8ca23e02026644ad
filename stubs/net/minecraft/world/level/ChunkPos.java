// Plain stand-in for net.minecraft.world.level.ChunkPos, written for this mod: the x/z of a 16x16 column of blocks.
package net.minecraft.world.level;

public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /** x in the low 32 bits, z in the high 32 bits. */
    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public long toLong() {
        return asLong(x, z);
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ChunkPos pos && pos.x == x && pos.z == z;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(toLong());
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
