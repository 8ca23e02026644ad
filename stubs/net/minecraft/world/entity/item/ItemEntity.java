// Plain stand-in for net.minecraft.world.entity.item.ItemEntity, written for this mod: an item stack lying or flying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /** Items vanish after five minutes on the ground. */
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** Drops the stack at the place with a small random hop. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // the stack is a plain field here
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        applyMotion(!isNoGravity());
        if (++age >= LIFETIME || item.isEmpty()) discard();
    }

    /** An item on the ground goes by its stack's name. */
    @Override
    public net.minecraft.network.chat.Component getName() {
        return hasCustomName() ? super.getName() : getItem().getHoverName();
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    /** Half a second before anyone can pick it up. */
    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.age = tag.getInt("Age");
        this.pickupDelay = tag.getInt("PickupDelay");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
    }
}
