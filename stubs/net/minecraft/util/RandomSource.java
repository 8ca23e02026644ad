// Plain stand-in for net.minecraft.util.RandomSource, written for this mod: random numbers backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom(new Random());
    }

    static RandomSource create(long seed) {
        return new JavaRandom(new Random(seed));
    }

    /** 0 (inclusive) to bound (exclusive). */
    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    /** Normally distributed, mean 0, standard deviation 1. */
    double nextGaussian();

    /** The plain implementation: every call goes to the wrapped java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}
