// Plain stand-in for net.minecraft.core.Registry, written for this mod: an in-memory id <-> value table kept in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    // Registries like blocks and items answer unknown lookups with this entry (air), as in the game.
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /** Adds the value under the id; an id or value already present is an error. */
    public <V extends T> V register(ResourceLocation id, V value) {
        registerForHolder(this, id, value);
        return value;
    }

    /** Registers and returns the entry's holder (for constants typed as Holder, like some sounds and effects). */
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        }
        if (registry.byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + registry.key.location() + ": " + id);
        }
        @SuppressWarnings("unchecked")
        ResourceKey<T> entryKey = ResourceKey.create((ResourceKey<Registry<T>>) registry.key, id);
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        registry.byId.put(id, holder);
        registry.byValue.put(value, holder);
        return holder;
    }

    /** The value's id; for an unregistered value the default id, or null when there is none. */
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultKey;
    }

    /** The value under the id; unknown ids give the default entry, or null when there is none. */
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        if (holder == null && defaultKey != null) holder = byId.get(defaultKey);
        return holder != null ? holder.value() : null;
    }

    /** Only a value really registered under the id. */
    public Optional<T> getOptional(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder == null ? Optional.empty() : Optional.of(holder.value());
    }

    /** True when the value is registered here and its id is bound to the tag. */
    public boolean isInTag(TagKey<T> tag, T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null && tag.contains(holder.key().location());
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    /** Any one entry, each equally likely; empty when the registry is empty. */
    public Optional<Holder.Reference<T>> getRandom(RandomSource random) {
        if (byId.isEmpty()) return Optional.empty();
        List<Holder.Reference<T>> entries = new ArrayList<>(byId.values());
        return Optional.of(entries.get(random.nextInt(entries.size())));
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + ", " + byId.size() + " entries]";
    }
}
