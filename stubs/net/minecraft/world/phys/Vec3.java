// Plain stand-in for net.minecraft.world.phys.Vec3, written for this mod: an immutable double x/y/z vector.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Centre of the block. */
    public static Vec3 atCenterOf(Vec3i pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    /** Centre of the block's bottom face. */
    public static Vec3 atBottomCenterOf(Vec3i pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 add(Vec3 other) {
        return add(other.x, other.y, other.z);
    }

    public Vec3 subtract(Vec3 other) {
        return add(-other.x, -other.y, -other.z);
    }

    /** The vector from this point to {@code other}. */
    public Vec3 vectorTo(Vec3 other) {
        return other.subtract(this);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    /** Unit vector in the same direction; tiny vectors become ZERO. */
    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-4 ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public double dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public Vec3 cross(Vec3 other) {
        return new Vec3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    public double length() {
        return Math.sqrt(lengthSqr());
    }

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    public double horizontalDistanceSqr() {
        return x * x + z * z;
    }

    public double distanceTo(Vec3 other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Vec3 other) {
        return subtract(other).lengthSqr();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(x, v.x) == 0 && Double.compare(y, v.y) == 0 && Double.compare(z, v.z) == 0;
    }

    /**
     * Hash values come from Objects.hash, so they differ from Minecraft's Vec3, which folds the
     * Double.doubleToLongBits bits of x, y and z together by hand; equal vectors still hash alike.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
