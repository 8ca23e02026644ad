// Plain stand-in for net.minecraft.world.entity.ai.attributes.Attribute, written for this mod: a named number with a default and a range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        if (minValue > maxValue || defaultValue < minValue || defaultValue > maxValue) {
            throw new IllegalArgumentException("Bad range for attribute " + descriptionId);
        }
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    /** Clamps a value into the attribute's range. */
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}
