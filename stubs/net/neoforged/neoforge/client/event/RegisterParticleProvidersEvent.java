// Plain stand-in for net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent, written for this mod: the client provider for each particle type.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();

    /** The type gets its own sprite set, and its provider is built from it at once. */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        SpriteSet sprites = new SpriteSet() {};
        providers.put(type, registration.create(sprites));
    }

    public Map<ParticleType<?>, ParticleProvider<?>> getProviders() {
        return Collections.unmodifiableMap(providers);
    }
}
