// Plain stand-in for net.minecraft.world.item.SwordItem, written for this mod: a tiered melee weapon.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }

    /** Attack damage (plus the tier's bonus) and attack speed the sword adds in the main hand. */
    public static ItemAttributeModifiers createAttributes(Tier tier, float attackDamage, float attackSpeed) {
        return ItemAttributeModifiers.EMPTY
                .withModifierAdded(ItemAttributeModifiers.ATTACK_DAMAGE, attackDamage + tier.getAttackDamageBonus())
                .withModifierAdded(ItemAttributeModifiers.ATTACK_SPEED, attackSpeed);
    }

    /** Each hit wears the sword by one. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
        return true;
    }

    /** Breaking anything but an instantly broken block wears the sword by two. */
    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        if (state.getDestroySpeed(level, pos) != 0.0F) {
            stack.hurtAndBreak(2, miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }
}
