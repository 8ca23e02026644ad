// Plain stand-in for net.minecraft.world.item.DiggerItem, written for this mod: a tiered tool that mines one block tag fast.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends TieredItem {
    private final TagKey<Block> blocks;

    public DiggerItem(Tier tier, TagKey<Block> blocks, Item.Properties properties) {
        super(tier, properties);
        this.blocks = blocks;
    }

    /** Attack damage (plus the tier's bonus) and attack speed the tool adds in the main hand. */
    public static ItemAttributeModifiers createAttributes(Tier tier, float attackDamage, float attackSpeed) {
        return ItemAttributeModifiers.EMPTY
                .withModifierAdded(ItemAttributeModifiers.ATTACK_DAMAGE, attackDamage + tier.getAttackDamageBonus())
                .withModifierAdded(ItemAttributeModifiers.ATTACK_SPEED, attackSpeed);
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.is(blocks) ? getTier().getSpeed() : 1.0F;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.is(blocks) && !state.is(getTier().getIncorrectBlocksForDrops());
    }

    /** Hitting with a tool wears it by two. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.hurtAndBreak(2, attacker, EquipmentSlot.MAINHAND);
        return true;
    }

    /** Breaking anything but an instantly broken block wears the tool by one. */
    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        if (state.getDestroySpeed(level, pos) != 0.0F) {
            stack.hurtAndBreak(1, miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }
}
