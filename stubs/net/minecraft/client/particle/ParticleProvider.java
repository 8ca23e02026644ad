// Plain stand-in for net.minecraft.client.particle.ParticleProvider, written for this mod: makes the client particle for a particle type.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

@FunctionalInterface
public interface ParticleProvider<T extends ParticleOptions> {
    Particle createParticle(T type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);
}
