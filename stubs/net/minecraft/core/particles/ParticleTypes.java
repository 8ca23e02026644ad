// Plain stand-in for net.minecraft.core.particles.ParticleTypes, written for this mod: only the members the mod calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
}
