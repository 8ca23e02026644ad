// Plain stand-in for net.minecraft.core.particles.DustParticleOptions, written for this mod: only the members the mod calls.
package net.minecraft.core.particles;

public class DustParticleOptions implements ParticleOptions {
}
