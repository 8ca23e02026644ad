/*
 * Defines an iron-tier melee weapon with lighter stats than a sword and a two-line flavor tooltip.
 */
package com.misaza.magicstart;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;

public class IronDaggerItem extends SwordItem {
    public IronDaggerItem(Item.Properties properties) {
        // Adds 2.0 damage on top of the iron tier's bonus and -2.0 to attack speed. The vanilla
        // iron sword uses 3 and -2.4, so this hits one point weaker but swings faster.
        super(Tiers.IRON, properties.attributes(SwordItem.createAttributes(Tiers.IRON, 2.0F, -2.0F)));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("A sharp, lightweight iron dagger.").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Wizards may recognize this ritual blade.").withStyle(ChatFormatting.DARK_PURPLE));
    }
}
