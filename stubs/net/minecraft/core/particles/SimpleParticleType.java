// Plain stand-in for net.minecraft.core.particles.SimpleParticleType, written for this mod: a particle type with no extra options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    /** The type is its own options. */
    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
