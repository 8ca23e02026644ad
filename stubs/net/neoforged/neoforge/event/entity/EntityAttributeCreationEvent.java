// Plain stand-in for net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent, written for this mod: collects each new entity type's default attributes.
package net.neoforged.neoforge.event.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map = new LinkedHashMap<>();

    public EntityAttributeCreationEvent() {}

    /** Sets the default attributes of an entity type; a type may be given them only once. */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (this.map.containsKey(entity)) {
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        }
        this.map.put(entity, map);
    }

    /** Everything put so far, in order. */
    public Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributes() {
        return Collections.unmodifiableMap(map);
    }
}
