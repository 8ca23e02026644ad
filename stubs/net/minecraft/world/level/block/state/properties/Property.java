// Plain stand-in for net.minecraft.world.level.block.state.properties.Property, written for this mod: a named block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    /** In declaration order; the first one is the default of a fresh state definition. */
    public Collection<T> getPossibleValues() {
        return values;
    }

    public String getName(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value);
    }

    @Override
    public String toString() {
        return name;
    }
}
