// Plain stand-in for net.minecraft.world.damagesource.DamageSource, written for this mod: one hit's damage type with its direct and causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> typeKey;
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    /** directEntity did the hit (an arrow, a bolt); causingEntity is who is responsible (its shooter). Either may be null. */
    public DamageSource(ResourceKey<DamageType> typeKey, DamageType type, Entity directEntity, Entity causingEntity) {
        this.typeKey = typeKey;
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** The responsible entity (the attacker or shooter), or null. */
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that made contact, or null. */
    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return typeKey.equals(key);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
