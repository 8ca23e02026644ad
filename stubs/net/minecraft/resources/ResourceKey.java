// Plain stand-in for net.minecraft.resources.ResourceKey, written for this mod: a registry id plus an entry id.
package net.minecraft.resources;

import java.util.Objects;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** Key of the entry {@code location} inside the registry named by {@code registry}. */
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location, location);
    }

    /** Key of a registry itself; registries live in the root "minecraft:root" registry. */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), location);
    }

    public ResourceLocation location() {
        return location;
    }

    public ResourceLocation registry() {
        return registryName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> other && registryName.equals(other.registryName) && location.equals(other.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registryName, location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
