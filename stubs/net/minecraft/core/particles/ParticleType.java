// Plain stand-in for net.minecraft.core.particles.ParticleType, written for this mod: only the members the mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
