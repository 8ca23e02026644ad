// Plain stand-in for net.minecraft.tags.TagKey, written for this mod: a named tag of one registry and the ids bound to it.
package net.minecraft.tags;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    // Tag -> ids of its members. Owners of blocks, items, entity types and fluids ask contains().
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new HashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Adds the ids to the tag's members (equal keys share one member set). */
    public static void bind(TagKey<?> tag, ResourceLocation... ids) {
        Set<ResourceLocation> members = MEMBERS.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        Collections.addAll(members, ids);
    }

    /** Same as bind, with ids written as "ns:path" or plain vanilla paths. */
    public static void bind(TagKey<?> tag, String... ids) {
        for (String id : ids) bind(tag, ResourceLocation.parse(id));
    }

    /** True when the entry with this id is in the tag. */
    public boolean contains(ResourceLocation id) {
        return id != null && MEMBERS.getOrDefault(this, Set.of()).contains(id);
    }

    /** True when the value is registered in this tag's built-in registry under an id in the tag. */
    @SuppressWarnings("unchecked")
    public boolean contains(T value) {
        Registry<T> values = (Registry<T>) BuiltInRegistries.REGISTRY.get(registry.location());
        return values != null && values.isInTag(this, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> other && registry.equals(other.registry) && location.equals(other.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
