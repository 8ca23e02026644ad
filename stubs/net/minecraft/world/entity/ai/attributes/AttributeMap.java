// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap, written for this mod: one entity's attribute instances, made on first use from its type's defaults.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** The entity's instance, or null when its type has no such attribute. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null && supplier.hasAttribute(attribute)) {
            instance = supplier.createInstance(attribute);
            instances.put(attribute, instance);
        }
        return instance;
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        return instance != null ? instance.getValue() : supplier.createInstance(attribute).getValue();
    }
}
