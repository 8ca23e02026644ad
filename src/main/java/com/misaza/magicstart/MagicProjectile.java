/*
 * A straight-flying spell projectile whose element is kept as an ordinal in synched entity data,
 * so the client and the save tag see the same value. Each tick it checks the path it is about to
 * travel for a hit and offers any hit to NeoForge's impact event. It then moves by its own delta
 * movement, leaves trail particles, and expires with age or in water. On the server a hit applies
 * the element's direct effect to a living target, then an area rider for four elements, then
 * particles and sound, and finally discards the projectile.
 */
package com.misaza.magicstart;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * A spell projectile that flies in a straight line and applies an element-specific
 * impact effect on whatever it hits (entity or block).
 */
public class MagicProjectile extends Projectile {

    /**
     * Holds MagicElement.ordinal(), so reordering that enum changes what existing saves and synced
     * values mean.
     */
    private static final EntityDataAccessor<Integer> ELEMENT =
        SynchedEntityData.defineId(MagicProjectile.class, EntityDataSerializers.INT);

    /**
     * The check runs after movement and is strict, so the projectile is removed on the first tick
     * its count passes 80.
     */
    private static final int MAX_AGE = 80; // ~4 seconds of flight

    /**
     * Registry-facing constructor: the owner stays unset and the element keeps its default of
     * MYSTO.
     */
    public MagicProjectile(EntityType<MagicProjectile> type, Level level) {
        super(type, level);
        this.noPhysics = false;
    }

    /**
     * No velocity is set here, so the caller must give the projectile a delta movement. Without
     * one it hangs in place until it ages out.
     */
    public MagicProjectile(Level level, LivingEntity shooter, MagicElement element) {
        this(Misaza.MAGIC_PROJECTILE.get(), level);
        this.setOwner(shooter);
        this.setElement(element);
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
    }

    public void setElement(MagicElement element) {
        this.entityData.set(ELEMENT, element.ordinal());
    }

    /**
     * Any ordinal outside the enum falls back to MYSTO, such as 42 from an edited save tag that
     * readAdditionalSaveData stored unchecked.
     */
    public MagicElement getElement() {
        int ordinal = this.entityData.get(ELEMENT);
        MagicElement[] values = MagicElement.values();
        if (ordinal < 0 || ordinal >= values.length) return MagicElement.MYSTO;
        return values[ordinal];
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(ELEMENT, MagicElement.MYSTO.ordinal());
    }

    @Override
    public void tick() {
        super.tick();

        // The position is captured before the hit check, so movement is applied from the
        // pre-impact spot even when a hit was resolved this tick.
        Vec3 start = this.position();
        // Looks along the current delta movement from the current position, keeping only entities
        // that canHitEntity accepts.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // Let other mods/handlers veto or reroute an impact before it resolves.
        if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
            // On the server this leads to onHit, which discards the projectile, but the rest of
            // this tick still runs.
            this.hitTargetOrDeflectSelf(hit);
        }

        Vec3 motion = this.getDeltaMovement();
        // No gravity or drag is applied, so speed and direction stay constant for the whole
        // flight.
        this.setPos(start.add(motion));
        // Eases the facing 20% per tick toward the travel direction instead of snapping to it.
        ProjectileUtil.rotateTowardsMovement(this, 0.2F);

        this.spawnTrailParticles();

        // Water and bubble columns end the spell without any impact effect.
        if (this.tickCount > MAX_AGE || this.isInWaterOrBubble()) {
            this.discard();
        }
    }

    /**
     * Nothing is applied on the client, and the client copy is not discarded here.
     */
    @Override
    protected void onHit(HitResult result) {
        // Impact magic happens on the server only; clients get the results via sync + particles.
        if (this.level().isClientSide) return;
        // Runs before discard, because applyImpact still reads the projectile's position and
        // owner.
        this.applyImpact(result);
        this.discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
    }

    /**
     * Excluding the owner keeps a shot spawned at the shooter's eye from hitting the shooter on
     * its first ticks.
     */
    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && target != this.getOwner();
    }

    /** Applies the element's impact effect at the hit location. */
    private void applyImpact(HitResult result) {
        MagicElement element = this.getElement();
        Entity owner = this.getOwner();
        // The projectile is the direct source and the owner is the cause. The owner may be null if
        // it was never set or is no longer loaded.
        DamageSource source = this.level().damageSources().indirectMagic(this, owner);

        // A block hit skips every case below, but the area rider, particles and sound still run.
        if (result instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity target) {
            if (owner instanceof Player player) {
                // Credits the owning player with the hit, so the target counts as hurt by that
                // player.
                target.setLastHurtByPlayer(player);
            }
            switch (element) {
                case PYRO -> {
                    // 100 ticks is 5 seconds of burning, set before the damage.
                    target.setRemainingFireTicks(100);
                    target.hurt(source, 6.0F);
                }
                case AERO -> {
                    target.hurt(source, 5.0F);
                    // Example: a target 3 blocks east of the projectile gets direction (1,0,0),
                    // scaled to 1.5, plus 0.4 upward, giving a push of (1.5, 0.4, 0).
                    Vec3 push = target.position().subtract(this.position()).normalize().scale(1.5).add(0, 0.4, 0);
                    target.push(push.x, push.y, push.z);
                    // Marks the velocity change so the server sends it to the client.
                    target.hurtMarked = true;
                }
                case MYSTO -> {
                    target.hurt(source, 5.0F);
                    // With true, nextBoolean picks the helpful pool half the time.
                    target.addEffect(randomEffect(this.random, true));
                }
                case FLUO -> {
                    target.hurt(source, 7.0F);
                    // With false, the effect always comes from the harmful pool.
                    target.addEffect(randomEffect(this.random, false));
                }
                case CHRONO -> {
                    // Time-shove: yank the target backwards along its facing direction.
                    Vec3 shove = target.position().subtract(target.getLookAngle().normalize().scale(4.0));
                    target.teleportTo(shove.x, shove.y, shove.z);
                    target.hurt(source, 5.0F);
                }
                case CELESTO -> target.hurt(source, 6.0F);
                // HYDRO, LUMO, NECRO and ECO land here for 4 damage on a direct hit. The target is
                // then also caught by the area rider unless it is a player or the owner.
                default -> target.hurt(source, 4.0F);
            }
        }

        // HYDRO / LUMO / NECRO / ECO also have an area effect around the impact point.
        if (element == MagicElement.HYDRO || element == MagicElement.LUMO
                || element == MagicElement.NECRO || element == MagicElement.ECO) {
            this.applyAreaImpact(element, source);
        }

        // onHit has already returned on the client, so this branch holds whenever applyImpact
        // runs.
        if (this.level() instanceof ServerLevel server) {
            Vec3 at = result.getLocation();
            server.sendParticles(impactParticle(element), at.x, at.y, at.z, 40, 0.8, 0.8, 0.8, 0.05);
            // The sound plays at the projectile's block position, not at the hit location, and the
            // null player means every nearby listener hears it.
            server.playSound(null, this.blockPosition(), impactSound(element), SoundSource.PLAYERS, 0.8F, 1.0F);
        }
    }

    /** Area-of-effect rider for HYDRO, LUMO, NECRO and ECO impacts; spares the owner and players. */
    private void applyAreaImpact(MagicElement element, DamageSource source) {
        // The radius grows by 5.5 blocks on each side for HYDRO and by 4.5 for the other three
        // elements.
        AABB area = this.getBoundingBox().inflate(element == MagicElement.HYDRO ? 5.5 : 4.5);
        Entity owner = this.getOwner();
        for (LivingEntity entity : this.level().getEntitiesOfClass(LivingEntity.class, area, Entity::isAlive)) {
            // Skips the owner and every player, so the caster and other players are spared the
            // rider.
            if (entity == this.getOwner() || entity instanceof Player) continue;
            if (owner instanceof Player player) {
                entity.setLastHurtByPlayer(player);
            }
            switch (element) {
                case HYDRO -> {
                    entity.clearFire();
                    entity.hurt(source, 5.0F);
                    // Amplifier 1 is Slowness II for 80 ticks, or 4 seconds.
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
                }
                case LUMO -> {
                    entity.hurt(source, 5.0F);
                    entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 120, 0));
                }
                case NECRO -> {
                    // Undead take 9 and everything else takes 5.
                    entity.hurt(source, entity.getType().is(EntityTypeTags.UNDEAD) ? 9.0F : 5.0F);
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
                }
                case ECO -> {
                    entity.hurt(source, 4.0F);
                    // Amplifier 2 is Slowness III for 120 ticks, or 6 seconds.
                    entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 2));
                }
                // Not reached for the other elements, because the caller only passes these four.
                default -> {}
            }
        }
    }

    /**
     * The server sends 3 slightly spread particles to clients, while a client copy adds one
     * particle locally.
     */
    private void spawnTrailParticles() {
        ParticleOptions trail = trailParticle(this.getElement());
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(trail, this.getX(), this.getY(), this.getZ(), 3, 0.08, 0.08, 0.08, 0.01);
        } else {
            this.level().addParticle(trail, this.getX(), this.getY(), this.getZ(), 0.0, 0.0, 0.0);
        }
    }

    /**
     * The switch expression has no default, so a new MagicElement constant fails to compile until
     * it gets a case here and in impactSound.
     */
    private static ParticleOptions trailParticle(MagicElement element) {
        return switch (element) {
            case PYRO -> ParticleTypes.FLAME;
            case AERO -> ParticleTypes.CLOUD;
            case MYSTO -> ParticleTypes.PORTAL;
            case FLUO -> ParticleTypes.WITCH;
            case CHRONO -> ParticleTypes.ENCHANT;
            case CELESTO -> ParticleTypes.FIREWORK;
            case HYDRO -> ParticleTypes.SPLASH;
            case ECO -> ParticleTypes.HAPPY_VILLAGER;
            case LUMO -> ParticleTypes.END_ROD;
            case NECRO -> ParticleTypes.SOUL;
        };
    }

    private static ParticleOptions impactParticle(MagicElement element) {
        return element == MagicElement.HYDRO ? ParticleTypes.SPLASH : trailParticle(element);
    }

    private static SoundEvent impactSound(MagicElement element) {
        return switch (element) {
            case PYRO -> SoundEvents.BLAZE_SHOOT;
            // Sounds registered as holders are unwrapped with value().
            case AERO -> SoundEvents.WIND_CHARGE_BURST.value();
            case MYSTO -> SoundEvents.SHULKER_SHOOT;
            case FLUO -> SoundEvents.WITCH_THROW;
            case CHRONO -> SoundEvents.RESPAWN_ANCHOR_CHARGE;
            case CELESTO -> SoundEvents.FIREWORK_ROCKET_BLAST;
            case HYDRO -> SoundEvents.PLAYER_SPLASH;
            case ECO -> SoundEvents.GRASS_BREAK;
            case LUMO -> SoundEvents.AMETHYST_BLOCK_CHIME;
            case NECRO -> SoundEvents.SOUL_ESCAPE.value();
        };
    }

    private static MobEffectInstance randomEffect(RandomSource random, boolean preferPositive) {
        MobEffectInstance[] positive = {
            new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 1),
            new MobEffectInstance(MobEffects.DAMAGE_BOOST, 160, 0),
            new MobEffectInstance(MobEffects.JUMP, 160, 1),
            new MobEffectInstance(MobEffects.REGENERATION, 120, 0),
            new MobEffectInstance(MobEffects.GLOWING, 160, 0)
        };
        MobEffectInstance[] negative = {
            new MobEffectInstance(MobEffects.POISON, 160, 0),
            new MobEffectInstance(MobEffects.WEAKNESS, 160, 0),
            new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 160, 1),
            new MobEffectInstance(MobEffects.CONFUSION, 160, 0),
            new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 160, 1)
        };
        // With preferPositive, each helpful and each harmful effect has a 10% chance. Without it,
        // each harmful effect has 20%.
        MobEffectInstance[] pool = (preferPositive && random.nextBoolean()) ? positive : negative;
        return pool[random.nextInt(pool.length)];
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The raw ordinal is saved, so the tag follows enum order rather than element ids.
        tag.putInt("Element", this.entityData.get(ELEMENT));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.entityData.set(ELEMENT, tag.getInt("Element"));
    }
}
