// Plain stand-in for net.minecraft.world.phys.AABB, written for this mod: an axis-aligned box of doubles.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    /** Corners may come in any order; they are sorted into min and max. */
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    /** The unit cube of one block. */
    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    /** Covers every block of the structure box (its max corner is inclusive). */
    public static AABB of(BoundingBox box) {
        return new AABB(box.minX(), box.minY(), box.minZ(), box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    /** Grown by the amounts on both sides of each axis (negative shrinks). */
    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    /** Stretched in the direction of the vector only. */
    public AABB expandTowards(Vec3 v) {
        return new AABB(
                v.x < 0 ? minX + v.x : minX, v.y < 0 ? minY + v.y : minY, v.z < 0 ? minZ + v.z : minZ,
                v.x > 0 ? maxX + v.x : maxX, v.y > 0 ? maxY + v.y : maxY, v.z > 0 ? maxZ + v.z : maxZ);
    }

    public AABB move(Vec3 v) {
        return new AABB(minX + v.x, minY + v.y, minZ + v.z, maxX + v.x, maxY + v.y, maxZ + v.z);
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2.0, (minY + maxY) / 2.0, (minZ + maxZ) / 2.0);
    }

    /** True when the boxes overlap with positive volume. */
    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    public boolean contains(Vec3 point) {
        return point.x >= minX && point.x < maxX && point.y >= minY && point.y < maxY && point.z >= minZ && point.z < maxZ;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AABB b && minX == b.minX && minY == b.minY && minZ == b.minZ
                && maxX == b.maxX && maxY == b.maxY && maxZ == b.maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
