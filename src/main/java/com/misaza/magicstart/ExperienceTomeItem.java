package com.misaza.magicstart;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A tome of stored experience. Reading one grants a fixed amount of experience and uses it up. */
public class ExperienceTomeItem extends Item {
    /**
     * Experience points, not levels, per tome. 50 points take a player with none to level 4 and
     * most of the way to level 5.
     */
    public static final int EXPERIENCE_POINTS = 50;

    public ExperienceTomeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server grants experience. The client just reports success so the hand swings.
        if (!level.isClientSide()) {
            player.giveExperiencePoints(EXPERIENCE_POINTS);
            // Creative players keep the tome, as they keep pages.
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
