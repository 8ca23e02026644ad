// Plain stand-in for net.minecraft.client.particle.Particle, written for this mod: a client particle that moves, falls and ages each tick.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime;
    /** Share of the 0.04 blocks/tick² fall. */
    protected float gravity;
    /** Whether the particle collides with blocks (not simulated here). */
    protected boolean hasPhysics = true;
    /** Speed kept each tick. */
    protected float friction = 0.98F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Ages, falls and moves; removed once its lifetime is used up. */
    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract ParticleRenderType getRenderType();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public int getAge() {
        return age;
    }

    public int getLifetime() {
        return lifetime;
    }
}
