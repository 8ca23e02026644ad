// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier, written for this mod: a change to an attribute's value, kept under an id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation {
        /** Added to the base value. */
        ADD_VALUE,
        /** Adds amount times the (base + added) value. */
        ADD_MULTIPLIED_BASE,
        /** Multiplies the running total by (1 + amount). */
        ADD_MULTIPLIED_TOTAL
    }
}
