// Plain stand-in for net.minecraft.world.damagesource.DamageSources, written for this mod: makes the damage sources of one level.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** One DamageType object per key, named after the key's path. */
    private final Map<ResourceKey<DamageType>, DamageType> types = new HashMap<>();

    public DamageSources() {}

    public DamageSource source(ResourceKey<DamageType> key) {
        return source(key, null, null);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
        return source(key, entity, entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        DamageType type = types.computeIfAbsent(key, k -> new DamageType(k.location().getPath()));
        return new DamageSource(key, type, directEntity, causingEntity);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC);
    }

    /** Magic that came through something (a bolt) from someone (its caster). */
    public DamageSource indirectMagic(Entity directEntity, Entity causingEntity) {
        return source(DamageTypes.INDIRECT_MAGIC, directEntity, causingEntity);
    }

    public DamageSource inFire() {
        return source(DamageTypes.IN_FIRE);
    }

    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE);
    }

    public DamageSource lava() {
        return source(DamageTypes.LAVA);
    }

    public DamageSource drown() {
        return source(DamageTypes.DROWN);
    }

    public DamageSource cactus() {
        return source(DamageTypes.CACTUS);
    }

    public DamageSource lightningBolt() {
        return source(DamageTypes.LIGHTNING_BOLT);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob);
    }

    /** An explosion caused by source (a fireball, TNT), set off by causer; a player causer makes it a player explosion. */
    public DamageSource explosion(Entity source, Entity causer) {
        return source(causer instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, source, causer);
    }
}
