// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance, written for this mod: one entity's base value and modifiers for an attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public Collection<AttributeModifier> getModifiers() {
        return Collections.unmodifiableCollection(modifiers.values());
    }

    public AttributeModifier getModifier(ResourceLocation id) {
        return modifiers.get(id);
    }

    public boolean hasModifier(ResourceLocation id) {
        return modifiers.containsKey(id);
    }

    /** Adds a modifier; an id may hold only one modifier at a time. */
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
        }
    }

    /** Adds the modifier, replacing any with the same id. */
    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    public boolean removeModifier(ResourceLocation id) {
        return modifiers.remove(id) != null;
    }

    /** The base value with every modifier applied, clamped to the attribute's range. */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                value += modifier.amount();
            }
        }
        double total = value;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                total += value * modifier.amount();
            }
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                total *= 1.0 + modifier.amount();
            }
        }
        return attribute.value().sanitizeValue(total);
    }
}
