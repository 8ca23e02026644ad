// Plain stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes, written for this mod: the attributes each entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    /** Filled by the loader from EntityAttributeCreationEvent. */
    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** The registered supplier, or null for a type that registered none. */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }
}
