// Plain stand-in for net.minecraft.world.entity.LightningBolt, written for this mod: a short-lived flash (the mod deals the strike damage itself).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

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
        if (--life <= 0) discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
