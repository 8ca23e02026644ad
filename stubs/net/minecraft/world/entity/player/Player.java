// Plain stand-in for net.minecraft.world.entity.player.Player, written for this mod: inventory, abilities, cooldowns, experience, food, received messages, attacking and interacting.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    /** Chat and action-bar lines this player was shown, oldest first. */
    private final List<Message> messages = new ArrayList<>();

    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    /** Progress toward the next level, 0..1. */
    public float experienceProgress;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    /** One tick between PlayerTickEvent.Pre and .Post: what every living entity does, then the cooldowns. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Flying players do not fall, and their vertical speed dies away (x0.6 a tick), so they stay up. */
    @Override
    protected void applyMotion(boolean gravity) {
        super.applyMotion(gravity && !abilities.flying);
        if (abilities.flying) setDeltaMovement(getDeltaMovement().x, getDeltaMovement().y * 0.6, getDeltaMovement().z);
    }

    /** Invulnerable abilities (creative, spectator) keep off every damage but the kill command's. */
    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        return (abilities.invulnerable && !source.is(DamageTypes.GENERIC_KILL)) || super.isInvulnerableTo(source);
    }

    /** On death everything carried is dropped and the inventory emptied, unless the keepInventory rule is on. */
    @Override
    protected void dropEquipment(List<ItemEntity> drops) {
        if (level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.removeItemNoUpdate(i);
            if (!stack.isEmpty()) drops.add(createDrop(stack));
        }
    }

    // ---- acting on entities ----

    /**
     * A melee hit with the main hand: the attack damage attribute plus the held item's attack
     * damage, dealt as a player attack; when it lands on a living target the item reacts (hurtEnemy).
     */
    public void attack(Entity target) {
        if (isSpectator() || target == this || !target.isAlive()) return;
        ItemStack weapon = getMainHandItem();
        float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE)
                + weapon.getItem().getDefaultAttributeModifiers().amount(ItemAttributeModifiers.ATTACK_DAMAGE));
        if (target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity living && !weapon.isEmpty()) {
            weapon.hurtEnemy(living, this);
        }
    }

    /**
     * A right-click on the entity: the entity's own reaction (a mob's mobInteract) first, and if it
     * passes, the held item's on a living target. Creative players keep the item count.
     */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        ItemStack stack = getItemInHand(hand);
        ItemStack before = stack.copy();
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) {
            if (abilities.instabuild && stack == getItemInHand(hand) && stack.getCount() < before.getCount()) {
                stack.setCount(before.getCount());
            }
            return result;
        }
        if (!stack.isEmpty() && entity instanceof LivingEntity living) {
            if (abilities.instabuild) stack = before;
            InteractionResult used = stack.interactLivingEntity(this, living, hand);
            if (used.consumesAction()) {
                if (stack.isEmpty() && !abilities.instabuild) setItemInHand(hand, ItemStack.EMPTY);
                return used;
            }
        }
        return InteractionResult.PASS;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public Component getDisplayName() {
        return hasCustomName() ? getCustomName() : getName();
    }

    // ---- inventory ----

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }

    /** Throws the stack from the eyes (along the look, or scattered) into the world. */
    public ItemEntity drop(ItemStack stack, boolean scatter) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack, 0, 0, 0);
        if (scatter) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            item.setDeltaMovement(getLookAngle().scale(0.3).add(0, 0.1, 0));
        }
        item.setPickUpDelay(40);
        level().addFreshEntity(item);
        return item;
    }

    /** Menus are opened by the server player; elsewhere nothing opens. */
    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        this.containerMenu = null;
    }

    // ---- abilities, cooldowns, food ----

    public Abilities getAbilities() {
        return abilities;
    }

    /** Applies the abilities after a change: a player who may not fly stops flying. */
    public void onUpdateAbilities() {
        if (!abilities.mayfly) abilities.flying = false;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    // ---- experience ----

    /** Points needed to go from the current level to the next. */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        if (experienceLevel >= 15) return 37 + (experienceLevel - 15) * 5;
        return 7 + experienceLevel * 2;
    }

    /** Adds (or with a negative amount takes) points, moving through levels as the bar fills or empties. */
    public void giveExperiencePoints(int points) {
        this.totalExperience = Math.max(0, totalExperience + points);
        this.experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress < 0.0F) {
            if (experienceLevel == 0) {
                experienceProgress = 0.0F;
                break;
            }
            float points0 = experienceProgress * getXpNeededForNextLevel();
            experienceLevel--;
            experienceProgress = 1.0F + points0 / getXpNeededForNextLevel();
        }
        while (experienceProgress >= 1.0F) {
            float rest = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress = rest / getXpNeededForNextLevel();
        }
    }

    /** Adds (or takes) whole levels. */
    public void giveExperienceLevels(int levels) {
        this.experienceLevel = Math.max(0, experienceLevel + levels);
        if (experienceLevel == 0) {
            this.experienceProgress = 0.0F;
            this.totalExperience = 0;
        }
    }

    // ---- messages ----

    /** Shows a chat line, or the action-bar line above the hotbar. */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Everything this player was shown, oldest first (the host prints and may clear it). */
    public List<Message> getMessages() {
        return messages;
    }

    /** One shown line: chat, or the action bar. */
    public record Message(Component text, boolean actionBar) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putDouble("XpP", experienceProgress);
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.experienceLevel = tag.getInt("XpLevel");
        this.totalExperience = tag.getInt("XpTotal");
        this.experienceProgress = (float) tag.getDouble("XpP");
        this.inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
