// Plain stand-in for net.minecraft.world.entity.Entity, written for this mod: position, motion, rotation, box, tags, data, name, fire, removal.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private int id = ENTITY_COUNTER.incrementAndGet();
    private final EntityType<?> type;
    private Level level;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    protected UUID uuid = UUID.randomUUID();

    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private boolean onGround;

    public int tickCount;
    public int invulnerableTime;
    /** Set when the velocity changed outside normal movement (knockback) so it reaches the client. */
    public boolean hurtMarked;
    public boolean hasImpulse;
    public boolean noPhysics;

    private final Set<String> tags = new LinkedHashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private Component customName;
    private boolean customNameVisible;
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean noGravity, invisible, glowingTag, shiftKeyDown, sprinting, swimming;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // drawn from the level's random, so a world seed makes every entity's rolls repeatable
        this.random = level != null ? RandomSource.create(level.random.nextLong()) : RandomSource.create();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /** One game tick: counts age, remembers last rotation, burns down fire. Movement is the subclass's job. */
    public void tick() {
        this.tickCount++;
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
        if (this.invulnerableTime > 0) this.invulnerableTime--;
        // Fire only counts down here; vanilla also deals fire damage every 20 ticks while an
        // entity burns.
        if (this.remainingFireTicks > 0) this.remainingFireTicks--;
    }

    // ---- identity and world ----

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Number of the entity in this session. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    // ---- position and motion ----

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    /** Moves to the transition's level and place; the same object arrives (players and mobs alike). */
    public Entity changeDimension(DimensionTransition transition) {
        Level destination = transition.newLevel();
        Vec3 pos = transition.pos();
        moveTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.speed());
        // Vanilla moves only players as the same object; any other entity is re-created in the
        // destination level and the old one removed.
        if (destination != this.level) {
            this.level.removeEntity(this);
            this.level = destination;
            destination.addFreshEntity(this);
        }
        return this;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /** Adds to the motion (knockback). */
    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        this.hasImpulse = true;
    }

    /** Moves by the current motion, slowing it down and stopping on the first solid block below. */
    protected void applyMotion(boolean gravity) {
        Vec3 m = deltaMovement;
        if (gravity) m = m.add(0, -0.08, 0);
        double nx = x + m.x, ny = y + m.y, nz = z + m.z;
        BlockPos below = BlockPos.containing(nx, ny, nz);
        if (!noPhysics && m.y < 0 && level.getBlockState(below).blocksMotion()) {
            ny = below.getY() + 1;
            m = new Vec3(m.x * 0.6, 0, m.z * 0.6);
            onGround = true;
        } else {
            onGround = false;
        }
        setPos(nx, ny, nz);
        setDeltaMovement(m.x * 0.91, m.y * 0.98, m.z * 0.91);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    // ---- size ----

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    /** Box of the type's width and height standing on the entity's position. */
    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public float getEyeHeight() {
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    // ---- rotation ----

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    /** Unit vector the entity looks along: yaw 0 faces +Z (south), pitch 90 faces down. */
    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosYaw = Math.cos(yaw), sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch), sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(xRot, yRot);
    }

    public Vec3 getViewVector(float partialTick) {
        // The partial tick is ignored here, while vanilla blends the previous and current rotation
        // with it.
        return calculateViewVector(xRot, yRot);
    }

    public Vec3 getUpVector(float partialTick) {
        return calculateViewVector(xRot - 90.0F, yRot);
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** Turns to face a point from the eyes or the feet. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        setXRot((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        this.xRotO = getXRot();
        this.yRotO = getYRot();
    }

    // ---- tags, data, names ----

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    /** Mod-owned data kept with the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    /** The custom name, else the type's name. */
    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    /**
     * Vanilla also adds team formatting and a hover event to the name; this returns it plain.
     */
    public Component getDisplayName() {
        return getName();
    }

    // ---- fire, frost, flags ----

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void clearFire() {
        this.remainingFireTicks = 0;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean isCrouching() {
        // Vanilla reads this from the crouching pose, not from the shift key.
        return shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isSpectator() {
        return false;
    }

    /** Whether projectiles and rays can hit it. */
    public boolean isPickable() {
        return false;
    }

    // ---- fluids ----

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        BlockPos eye = BlockPos.containing(x, getEyeY(), z);
        return level.getFluidState(eye).is(fluid);
    }

    /**
     * Only the fluid in the block at the feet counts here; vanilla checks the fluid over the whole
     * bounding box.
     */
    public boolean isInWater() {
        return level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    /**
     * Bubble columns are not counted here, unlike vanilla.
     */
    public boolean isInWaterOrBubble() {
        return isInWater();
    }

    /**
     * The same single-block check as isInWater, unlike vanilla's box-wide check.
     */
    public boolean isInLava() {
        return level.getFluidState(blockPosition()).is(FluidTags.LAVA);
    }

    /** A player's right-click on this entity; nothing happens by default. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- damage and removal ----

    /** Plain entities have no health: a hit only counts when they are still there. */
    public boolean hurt(DamageSource source, float amount) {
        // Vanilla's plain Entity.hurt marks the hit and returns false, and it checks damage-type
        // invulnerability rather than invulnerableTime; this one returns true.
        if (isRemoved() || invulnerableTime > 0) return false;
        this.hurtMarked = true;
        return true;
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public void remove(RemovalReason reason) {
        if (this.removalReason == null) this.removalReason = reason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    @Override
    public String toString() {
        return String.format("%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), getName().getString(), id, x, y, z);
    }

    /**
     * Vanilla also has reasons for unloading and for changing dimension.
     */
    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
