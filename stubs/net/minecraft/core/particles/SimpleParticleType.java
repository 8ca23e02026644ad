// Plain stand-in for net.minecraft.core.particles.SimpleParticleType, written for this mod: only the members the mod calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
