// Plain stand-in for net.minecraft.core.particles.ParticleType, written for this mod: a registered kind of particle.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return id != null ? id.toString() : "unregistered particle type";
    }
}
