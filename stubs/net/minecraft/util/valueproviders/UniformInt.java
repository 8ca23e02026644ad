// Plain stand-in for net.minecraft.util.valueproviders.UniformInt, written for this mod: an evenly spread int range.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class UniformInt {
    private final int minInclusive;
    private final int maxInclusive;

    private UniformInt(int minInclusive, int maxInclusive) {
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
    }

    public static UniformInt of(int minInclusive, int maxInclusive) {
        if (maxInclusive < minInclusive) throw new IllegalArgumentException("max < min");
        return new UniformInt(minInclusive, maxInclusive);
    }

    /** Any value from min to max, both included, equally likely. */
    public int sample(RandomSource random) {
        return minInclusive + random.nextInt(maxInclusive - minInclusive + 1);
    }

    @Override
    public String toString() {
        return "[" + minInclusive + "-" + maxInclusive + "]";
    }
}
