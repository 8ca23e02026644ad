// Plain stand-in for net.minecraft.client.particle.ParticleEngine, written for this mod: the client provider of each particle type.
package net.minecraft.client.particle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();

    /** Builds a particle type's provider from that type's sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** The type's provider, as RegisterParticleProvidersEvent collected it. */
    public void register(ParticleType<?> type, ParticleProvider<?> provider) {
        providers.put(type, provider);
    }

    public Map<ParticleType<?>, ParticleProvider<?>> getProviders() {
        return Collections.unmodifiableMap(providers);
    }
}
