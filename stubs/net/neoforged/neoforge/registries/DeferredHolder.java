// Plain stand-in for net.neoforged.neoforge.registries.DeferredHolder, written for this mod: the id of a registry entry and, once created, its value.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /** Called by DeferredRegister.createAll() once the entry exists. */
    @SuppressWarnings("unchecked")
    void bind(Object created) {
        this.value = (T) created;
    }

    /**
     * The created value. An entry registered some other way is looked up in its built-in registry;
     * before anything exists under the id this throws IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (value == null) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.registry());
            Optional<?> found = registry == null ? Optional.empty() : registry.getOptional(key.location());
            value = (T) found.orElseThrow(() -> new IllegalStateException("Registry entry not created yet: " + key.location()));
        }
        return value;
    }

    @Override
    public T value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeferredHolder<?, ?> other && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key.location() + "}";
    }
}
