package com.misaza.magicstart;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/** The Hematurgy book. Using it opens the guide's pages; the book is never used up. */
public class HematurgistGuideItem extends Item {
    public HematurgistGuideItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The screen opens on the client only. The dist check keeps a dedicated server from ever
        // loading the client-only guide class.
        if (level.isClientSide() && FMLEnvironment.dist == Dist.CLIENT) {
            HematurgistGuideClient.openGuide();
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
