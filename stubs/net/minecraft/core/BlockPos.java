// Plain stand-in for net.minecraft.core.BlockPos, written for this mod: an immutable block position.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block that contains the point (coordinates floored). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Vec3 pos) {
        return containing(pos.x, pos.y, pos.z);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? immutable() : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos offset(Vec3i by) {
        return offset(by.getX(), by.getY(), by.getZ());
    }

    public BlockPos above() {
        return above(1);
    }

    public BlockPos above(int n) {
        return offset(0, n, 0);
    }

    public BlockPos below() {
        return below(1);
    }

    public BlockPos below(int n) {
        return offset(0, -n, 0);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    /** An unchanging copy; already-immutable positions return themselves. */
    public BlockPos immutable() {
        return this;
    }

    /**
     * Every position in the box between the two corners, x fastest, then y, then z. Like the game,
     * the iterator hands out one reused MutableBlockPos, so callers keep copies via immutable().
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        int minX = Math.min(a.getX(), b.getX()), minY = Math.min(a.getY(), b.getY()), minZ = Math.min(a.getZ(), b.getZ());
        int maxX = Math.max(a.getX(), b.getX()), maxY = Math.max(a.getY(), b.getY()), maxZ = Math.max(a.getZ(), b.getZ());
        int sizeX = maxX - minX + 1, sizeY = maxY - minY + 1;
        long total = (long) sizeX * sizeY * (maxZ - minZ + 1);
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index;

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                int x = (int) (index % sizeX);
                int y = (int) (index / sizeX % sizeY);
                int z = (int) (index / sizeX / sizeY);
                index++;
                return cursor.set(minX + x, minY + y, minZ + z);
            }
        };
    }

    /** A position that can be moved in place with set; immutable() copies it out. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(getX(), getY(), getZ());
        }
    }
}
