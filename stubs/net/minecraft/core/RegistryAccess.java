// Plain stand-in for net.minecraft.core.RegistryAccess, written for this mod: finds a registry by its key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryAccess {
    // Registries the game loads per world (structures) rather than keeping built in.
    private final Map<ResourceLocation, Registry<?>> worldRegistries = new HashMap<>();

    public RegistryAccess() {
        addWorldRegistry(Registries.STRUCTURE);
    }

    private <T> void addWorldRegistry(ResourceKey<? extends Registry<T>> key) {
        worldRegistries.put(key.location(), new Registry<>(key));
    }

    /** This access's own registry for the key, else the built-in one; throws when neither exists. */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = worldRegistries.get(key.location());
        if (registry == null) registry = BuiltInRegistries.REGISTRY.get(key.location());
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<E>) registry;
    }
}
