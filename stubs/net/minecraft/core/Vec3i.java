// Plain stand-in for net.minecraft.core.Vec3i, written for this mod: an integer x/y/z triple.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    // Not final so BlockPos.MutableBlockPos can move; every other subclass leaves them alone.
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    protected void setX(int x) {
        this.x = x;
    }

    protected void setY(int y) {
        this.y = y;
    }

    protected void setZ(int z) {
        this.z = z;
    }

    /** Squared distance between the two positions. */
    public double distSqr(Vec3i other) {
        double dx = x - other.getX(), dy = y - other.getY(), dz = z - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && x == v.getX() && y == v.getY() && z == v.getZ();
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    /** Orders by y, then z, then x. */
    @Override
    public int compareTo(Vec3i other) {
        if (y != other.getY()) return Integer.compare(y, other.getY());
        if (z != other.getZ()) return Integer.compare(z, other.getZ());
        return Integer.compare(x, other.getX());
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
