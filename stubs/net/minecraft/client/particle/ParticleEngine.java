// Plain stand-in for net.minecraft.client.particle.ParticleEngine, written for this mod: holds the sprite-set provider registration type.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    /** Builds a particle type's provider from that type's sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
