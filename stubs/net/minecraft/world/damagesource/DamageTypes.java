// Plain stand-in for net.minecraft.world.damagesource.DamageTypes, written for this mod: keys of the vanilla damage types the mod and the stand-in use.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> GENERIC = key("generic");
    /** What /kill deals: it reaches even invulnerable (creative) players. */
    ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    ResourceKey<DamageType> MAGIC = key("magic");
    ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    ResourceKey<DamageType> IN_FIRE = key("in_fire");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> LAVA = key("lava");
    ResourceKey<DamageType> HOT_FLOOR = key("hot_floor");
    ResourceKey<DamageType> DROWN = key("drown");
    ResourceKey<DamageType> CACTUS = key("cactus");
    ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> EXPLOSION = key("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");

    /** A key in the damage type registry under minecraft:<name>. */
    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
