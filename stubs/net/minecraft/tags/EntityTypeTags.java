// Plain stand-in for net.minecraft.tags.EntityTypeTags, written for this mod: the vanilla entity type tag it checks, with its members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("undead"));

    static {
        TagKey.bind(UNDEAD, "skeleton", "stray", "wither_skeleton", "bogged", "skeleton_horse", "zombie", "husk", "drowned",
                "zombie_villager", "zombified_piglin", "zombie_horse", "zoglin", "phantom", "wither");
    }

    private EntityTypeTags() {
    }
}
