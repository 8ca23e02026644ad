// Plain stand-in for net.minecraft.client.particle.ParticleRenderType, written for this mod: how a particle's sheet is drawn.
package net.minecraft.client.particle;

public enum ParticleRenderType {
    PARTICLE_SHEET_TRANSLUCENT;
}
