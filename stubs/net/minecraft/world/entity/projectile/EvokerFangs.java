// Plain stand-in for net.minecraft.world.entity.projectile.EvokerFangs, written for this mod: jaws that rise, bite what stands in them once, and sink.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    /** Magic damage of the bite. */
    private static final float DAMAGE = 6.0F;
    /** Ticks from the bite until the fangs are gone. */
    private static final int LIFE_AFTER_BITE = 14;
    private int warmupDelay;
    private int lifeTicks = -1;
    private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelay = warmupDelay;
        this.owner = owner;
        moveTo(x, y, z, yRot, 0.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // nothing synced
    }

    /** Waits out the warm-up, bites every living entity in its box but the owner, then lingers and goes. */
    @Override
    public void tick() {
        super.tick();
        if (warmupDelay-- > 0) return;
        if (lifeTicks < 0) {
            lifeTicks = LIFE_AFTER_BITE;
            for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2), LivingEntity::isAlive)) {
                if (target != owner) {
                    target.hurt(owner == null ? damageSources().magic() : damageSources().indirectMagic(this, owner), DAMAGE);
                }
            }
        } else if (--lifeTicks <= 0) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.warmupDelay = tag.getInt("Warmup");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelay);
    }
}
