// Plain stand-in for net.minecraft.world.item.ItemStack, written for this mod: an item with a count, damage and data components, handing uses over to its item.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private int damage;
    /** The item's default components, overridden per stack by set/remove. */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    /** Enchantment ids with their levels. */
    private final Map<ResourceLocation, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) {
            components.putAll(this.item.components());
        }
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes up to amount items off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.clear();
        copy.components.putAll(components);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamaged();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    /** Same item and components, counts aside. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.damage == b.damage
                && a.components.equals(b.components) && a.enchantments.equals(b.enchantments);
    }

    // Durability

    public int getMaxDamage() {
        return isEmpty() ? 0 : item.getMaxDamage();
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public boolean isDamaged() {
        return isDamageableItem() && damage > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    /**
     * Adds damage unless the entity is a creative player; when the damage reaches the maximum one
     * item of the stack breaks and the next starts undamaged.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        if (entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        int next = damage + amount;
        if (next >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        } else {
            damage = next;
        }
    }

    // Use: each hands over to the item

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    /** After a landed melee hit; whether the item counted it. */
    public boolean hurtEnemy(LivingEntity target, Player attacker) {
        return getItem().hurtEnemy(this, target, attacker);
    }

    /** After the player broke a block with this stack. */
    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
        getItem().mineBlock(this, level, state, pos, player);
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    // Data components

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Sets a component and returns the previous value; null removes it. The shared EMPTY stays as it is. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    // Enchantments

    public boolean isEnchanted() {
        return !enchantments.isEmpty();
    }

    public boolean isEnchantable() {
        return !isEmpty() && item.isEnchantable(this) && !isEnchanted();
    }

    public void enchant(ResourceLocation enchantment, int level) {
        enchantments.merge(enchantment, level, Math::max);
    }

    // Names and tooltips

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The hover name followed by the item's own tooltip lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        if (!isEmpty()) {
            item.appendHoverText(this, context, lines, flag);
        }
        return lines;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
