// Plain stand-in for net.minecraft.core.particles.ParticleOptions, written for this mod: what a particle spawn asks for.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** The registered kind of particle (used to count particles per type). */
    ParticleType<?> getType();
}
