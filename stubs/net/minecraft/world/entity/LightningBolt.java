// Plain stand-in for net.minecraft.world.entity.LightningBolt, written for this mod: a short-lived strike that hurts and ignites what stands in it.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    /** Ticks the flash stays in the world. */
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // nothing synced
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !level().isClientSide()) {
            // The strike: 5 damage and 8 seconds of fire to every living thing within 3 blocks of it.
            AABB area = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 9, getZ() + 3);
            for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
                entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), 160));
                entity.hurt(level().damageSources().lightningBolt(), 5.0F);
            }
        }
        if (--life <= 0) discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
