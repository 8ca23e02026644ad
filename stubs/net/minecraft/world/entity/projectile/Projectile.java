// Plain stand-in for net.minecraft.world.entity.projectile.Projectile, written for this mod: an entity shot by an owner that hits entities or blocks.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    /** Whether it has flown clear of its owner, who cannot be hit before that. */
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner != null ? owner.getUUID() : null;
    }

    /** The shooter, looked up by UUID when it is not at hand. */
    public Entity getOwner() {
        if ((cachedOwner == null || cachedOwner.isRemoved()) && ownerUUID != null && level() instanceof ServerLevel server) {
            Entity found = server.getEntity(ownerUUID);
            if (found != null) cachedOwner = found;
        }
        return cachedOwner;
    }

    @Override
    public void tick() {
        super.tick();
        if (!leftOwner) {
            Entity owner = getOwner();
            leftOwner = owner == null
                    || !getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0).intersects(owner.getBoundingBox());
        }
    }

    /** Sets the motion along (x, y, z) at the speed, spread by the inaccuracy, and faces that way. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy);
        Vec3 motion = dir.scale(velocity);
        setDeltaMovement(motion);
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        setYRot((float) Math.toDegrees(Math.atan2(-motion.x, motion.z)));
        setXRot((float) -Math.toDegrees(Math.atan2(motion.y, horizontal)));
        this.yRotO = getYRot();
        this.xRotO = getXRot();
    }

    /** Shoots along the pitch/yaw (plus a pitch offset) and adds the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float pitchOffset, float velocity, float inaccuracy) {
        double rad = Math.PI / 180.0;
        double x = -Math.sin(yRot * rad) * Math.cos(xRot * rad);
        double y = -Math.sin((xRot + pitchOffset) * rad);
        double z = Math.cos(yRot * rad) * Math.cos(xRot * rad);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 carried = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(carried.x, shooter.onGround() ? 0.0 : carried.y, carried.z));
    }

    /** Living, visible targets that are not this projectile (nor its owner while it is still close). */
    protected boolean canHitEntity(Entity target) {
        return target != this && target.isPickable() && target.isAlive() && !target.isSpectator()
                && (leftOwner || target != getOwner());
    }

    /** Resolves a hit (no deflection here). */
    protected void hitTargetOrDeflectSelf(HitResult hit) {
        onHit(hit);
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (result.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            this.ownerUUID = tag.getUUID("Owner");
            this.cachedOwner = null;
        }
    }
}
