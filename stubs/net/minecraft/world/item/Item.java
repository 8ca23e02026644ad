// Plain stand-in for net.minecraft.world.item.Item, written for this mod: an item type with its properties and overridable behaviour.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements net.minecraft.world.level.ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final boolean fireResistant;
    private final ItemAttributeModifiers attributeModifiers;
    /** Component values every new stack of this item starts with. */
    private final Map<DataComponentType<?>, Object> defaultComponents;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.fireResistant = properties.fireResistant;
        this.attributeModifiers = properties.attributes;
        this.defaultComponents = Map.copyOf(properties.components);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        return attributeModifiers;
    }

    public Map<DataComponentType<?>, Object> components() {
        return defaultComponents;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** "item.<namespace>.<path>" from the item's registry id. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean isFoil(ItemStack stack) {
        // Here an override of false still lets an enchanted stack shine; in the game a glint
        // override that is set decides the glint on its own.
        return stack.isEnchanted() || Boolean.TRUE.equals(stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Called after a melee hit; returns whether the item counts as having hit. */
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** Called after a block is broken with this item; returns whether the item was used. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        return false;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return false;
    }

    /** Enchantability; 0 means the enchanting table offers nothing. */
    public int getEnchantmentValue() {
        return 0;
    }

    public boolean isEnchantable(ItemStack stack) {
        return stack.getMaxStackSize() == 1 && stack.isDamageableItem();
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** What an item is built from: stack size, durability, fire resistance, attributes and default components. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean fireResistant;
        ItemAttributeModifiers attributes = ItemAttributeModifiers.EMPTY;
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties stacksTo(int maxStackSize) {
            // Called after durability, this makes a damageable item stackable without complaint;
            // the game throws IllegalStateException for an item that has both.
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** A damageable item never stacks. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties fireResistant() {
            // In the game this sets the fire-resistant data component; here it is only a field, so
            // stacks do not get that component from it.
            this.fireResistant = true;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers attributes) {
            this.attributes = attributes;
            return this;
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }

    /** What a tooltip is built in; the stand-in needs nothing from it. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}
