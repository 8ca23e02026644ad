// Plain stand-in for net.minecraft.world.entity.ExperienceOrb, written for this mod: an orb worth some experience points.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    /** Orbs vanish after five minutes. */
    private static final int LIFETIME = 6000;
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /** Drops an orb worth the amount at the place. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // the value is a plain field here
    }

    @Override
    public void tick() {
        super.tick();
        applyMotion(!isNoGravity());
        if (++age >= LIFETIME) discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.value = tag.getInt("Value");
        this.age = tag.getInt("Age");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Value", value);
        tag.putInt("Age", age);
    }
}
