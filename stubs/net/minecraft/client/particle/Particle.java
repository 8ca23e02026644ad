// Plain stand-in for net.minecraft.client.particle.Particle, written for this mod: a client particle: its motion, fall and lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected double xd;
    protected double yd;
    protected double zd;
    protected int lifetime;
    /** Share of the 0.04 blocks/tick² fall. */
    protected float gravity;
    /** Whether the particle collides with blocks (not simulated here). */
    protected boolean hasPhysics = true;

    protected Particle(ClientLevel level, double x, double y, double z) {
    }

    public abstract ParticleRenderType getRenderType();
}
