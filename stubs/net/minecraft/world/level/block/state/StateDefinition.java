// Plain stand-in for net.minecraft.world.level.block.state.StateDefinition, written for this mod: the properties of one block and its first state.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final S any;

    private StateDefinition(O owner, Map<String, Property<?>> properties,
                            BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.propertiesByName = Collections.unmodifiableMap(properties);
        // The first state takes the first possible value of every property.
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties.values()) {
            values.put(property, property.getPossibleValues().iterator().next());
        }
        // Only this one state is built; Minecraft's definition builds every combination of values
        // up front and also checks property names, whereas here setValue creates further states on
        // demand.
        this.any = factory.apply(owner, values);
    }

    public S any() {
        return any;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                if (properties.containsKey(property.getName())) {
                    throw new IllegalArgumentException(owner + " has property " + property.getName() + " twice");
                }
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, new LinkedHashMap<>(properties), factory);
        }
    }
}
