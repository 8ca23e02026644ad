// Plain stand-in for net.minecraft.world.entity.projectile.LargeFireball, written for this mod: a fireball that speeds up along its heading and explodes on impact.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public class LargeFireball extends Projectile {
    /** Added along the heading every tick. */
    private static final double ACCELERATION = 0.1;
    /** Share of the motion kept each tick. */
    private static final double INERTIA = 0.95;
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Starts at the owner, heading along the movement. */
    public LargeFireball(Level level, LivingEntity owner, Vec3 movement, int explosionPower) {
        this(EntityType.FIREBALL, level);
        setOwner(owner);
        moveTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(movement.normalize().scale(ACCELERATION));
        this.explosionPower = explosionPower;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // nothing synced
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // a cancelled ProjectileImpactEvent lets it fly on
        if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
            hitTargetOrDeflectSelf(hit);
            if (isRemoved()) return;
        }
        Vec3 motion = getDeltaMovement();
        setPos(position().add(motion));
        ProjectileUtil.rotateTowardsMovement(this, 0.2F);
        if (motion.lengthSqr() > 0) setDeltaMovement(motion.add(motion.normalize().scale(ACCELERATION)).scale(INERTIA));
        // nothing stops it up in the sky
        if (getY() > level().getMaxBuildHeight() + 64) discard();
    }

    /** Explodes where it hit and is gone. */
    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (!level().isClientSide) {
            Vec3 at = result.getLocation();
            // breaks blocks, as mob griefing allows by default
            level().explode(this, at.x, at.y, at.z, explosionPower, Level.ExplosionInteraction.TNT);
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("ExplosionPower", explosionPower);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("ExplosionPower")) this.explosionPower = tag.getInt("ExplosionPower");
    }
}
