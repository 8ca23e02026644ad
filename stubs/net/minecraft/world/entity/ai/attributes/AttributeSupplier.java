// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier, written for this mod: an entity type's default attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    private AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return baseValues.containsKey(attribute);
    }

    /** A fresh instance carrying this supplier's base value. */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.setBaseValue(baseValues.get(checked(attribute)));
        return instance;
    }

    private Holder<Attribute> checked(Holder<Attribute> attribute) {
        if (!baseValues.containsKey(attribute)) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return attribute;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> baseValues = new LinkedHashMap<>();

        /** Adds the attribute at its default value. */
        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        /** Adds the attribute with this base value (a later add replaces an earlier one). */
        public Builder add(Holder<Attribute> attribute, double value) {
            baseValues.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(baseValues);
        }
    }
}
