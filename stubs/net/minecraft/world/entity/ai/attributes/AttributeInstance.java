// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance, written for this mod: one entity's base value and modifiers for an attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds one entity's base value for an attribute and computes its clamped value; unlike
 * Minecraft's class, this stub has no way to add modifiers, so getValue gives only the sanitized
 * base value.
 */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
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
