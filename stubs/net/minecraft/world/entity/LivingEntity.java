// Plain stand-in for net.minecraft.world.entity.LivingEntity, written for this mod: health, attributes, effects, equipment, damage (with its events) and death (with its drops).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    /** Damage already taken during the current invulnerability window. */
    private float lastHurt;
    protected boolean dead;

    private float yHeadRot;
    public float yHeadRotO;
    public float yBodyRot;
    public float yBodyRotO;

    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(defaultAttributes());
        this.health = getMaxHealth();
    }

    /** The attributes an entity of this kind starts with. */
    private AttributeSupplier defaultAttributes() {
        AttributeSupplier registered = DefaultAttributes.getSupplier(getType());
        if (registered != null) return registered;
        if (this instanceof Player) return Player.createAttributes().build();
        if (this instanceof Mob) return Mob.createMobAttributes().build();
        return createLivingAttributes().build();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.ARMOR)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.SCALE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // health and effects are plain fields here
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) this.health = (float) tag.getDouble("Health");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putDouble("Health", health);
    }

    @Override
    public void tick() {
        // burning hurts once a second; water puts it out
        if (getRemainingFireTicks() > 0) {
            if (isInWater()) clearFire();
            else if (getRemainingFireTicks() % 20 == 0) hurt(damageSources().onFire(), 1.0F);
        }
        super.tick();
        tickEffects();
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        this.yHeadRotO = yHeadRot;
        this.yBodyRotO = yBodyRot;
        if (!isImmobile()) applyMotion(!isNoGravity());
    }

    // ---- attributes and health ----

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    /** Size multiplier from the scale attribute. */
    public float getScale() {
        AttributeInstance scale = getAttribute(Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }

    @Override
    public float getBbWidth() {
        return super.getBbWidth() * getScale();
    }

    @Override
    public float getBbHeight() {
        return super.getBbHeight() * getScale();
    }

    @Override
    public float getEyeHeight() {
        return super.getEyeHeight() * getScale();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    /** Dead (and, for mobs, AI-less) entities do not move. */
    protected boolean isImmobile() {
        return isDeadOrDying();
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /**
     * Posts LivingIncomingDamageEvent (cancelled = nothing happens) and lowers health by the amount
     * it leaves, within the usual half-second invulnerability window (a second hit in the window
     * only deals what exceeds the first). Dies at zero. Client copies take no damage.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        if (isFireDamage(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent event = new LivingIncomingDamageEvent(this, source, amount);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        amount = event.getAmount();
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player) setLastHurtByPlayer(player);
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        this.hurtMarked = true;
        setHealth(getHealth() - Math.max(0.0F, dealt));
        if (isDeadOrDying()) die(source);
        return true;
    }

    private static boolean isFireDamage(DamageSource source) {
        return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA) || source.is(DamageTypes.HOT_FLOOR);
    }

    /** Whether this source cannot harm the entity at all. */
    protected boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /**
     * Death: the drops (the loot table's roll, then what the entity itself drops) go through
     * LivingDropsEvent and the ones left there are spawned; mobs leave the world, players stay
     * dead until they respawn.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        this.dead = true;
        this.health = 0.0F;
        if (level() instanceof ServerLevel serverLevel) {
            List<ItemEntity> drops = new ArrayList<>();
            for (ItemStack stack : rollLootTable(serverLevel, source)) {
                drops.add(createDrop(stack));
            }
            dropEquipment(drops);
            if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) {
                for (ItemEntity item : drops) serverLevel.addFreshEntity(item);
            }
        }
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    /** The entity's loot table rolled for this death; nothing when the server has no such table. */
    private List<ItemStack> rollLootTable(ServerLevel level, DamageSource source) {
        LootTable table = level.getServer() == null ? LootTable.EMPTY
                : level.getServer().reloadableRegistries().getLootTable(getLootTable());
        if (table == LootTable.EMPTY) return List.of();
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position())
                .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer)
                .create(LootContextParamSets.ENTITY);
        return table.getRandomItems(params);
    }

    /** What the entity itself adds to its death drops (a player: its inventory); nothing by default. */
    protected void dropEquipment(List<ItemEntity> drops) {
    }

    /** An item entity for a death drop, at the entity, not yet in the level. */
    protected ItemEntity createDrop(ItemStack stack) {
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 0.5, getZ(), stack);
        item.setDefaultPickUpDelay();
        return item;
    }

    /** Killing goes through hurt with the kill damage, so a listener may still cancel it. */
    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    // ---- who hurt it ----

    public void setLastHurtByPlayer(Player player) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerTime = 100;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    /** The loot table named after the type: <ns>:entities/<path>. */
    public ResourceKey<LootTable> getLootTable() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        return ResourceKey.create(Registries.LOOT_TABLE,
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath()));
    }

    // ---- effects ----

    /** Adds the effect, or merges it into the running one of the same kind. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        if (current == null) {
            // The instance itself is kept, as the game does, so it must not be shared.
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return current.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    /** Counts every effect down one tick and drops the finished ones. */
    protected void tickEffects() {
        activeEffects.values().removeIf(effect -> !effect.tick());
    }

    // ---- equipment ----

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** Feet, legs, chest, head. */
    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(getItemBySlot(slot));
        }
        return armor;
    }

    // ---- head and body rotation ----

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    @Override
    public void setYRot(float yRot) {
        super.setYRot(yRot);
        this.yHeadRot = yRot;
        this.yBodyRot = yRot;
    }

    @Override
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        super.lookAt(anchor, target);
        this.yHeadRotO = this.yHeadRot;
    }
}
