/*
 * A magic iron-tier sword that, when used, costs the player health to place the mod's blood sigil
 * block where they stand. use picks a target cell: the player's block, or the one above it if that
 * block can't be replaced. It then requires solid support under that cell. Only the server applies
 * the damage, sets the block, plays sounds and particles, wears the stack and starts the cooldown.
 * The client only mirrors the success result.
 */
package com.misaza.magicstart;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class EnchantedDaggerItem extends SwordItem {

    public EnchantedDaggerItem(Properties properties) {
        // Attack stats come from the iron tier plus a 3.0 damage bonus and a -2.0 speed modifier,
        // passed in through the item properties.
        super(Tiers.IRON, properties.attributes(
                SwordItem.createAttributes(Tiers.IRON, 3.0F, -2.0F)));
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Every stack renders with the enchantment glint, whether or not it carries enchantments.
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("An enchanted sacrificial dagger.").withStyle(ChatFormatting.DARK_RED));
        tooltip.add(Component.literal("Right-click ground to inscribe a dormant Blood Sigil.").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Sacrifices 1 heart of blood.").withStyle(ChatFormatting.RED));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockPos pos = player.blockPosition();
        BlockPos targetPos = pos;
        
        // If current block is solid-ish, try placing above
        if (!level.getBlockState(pos).canBeReplaced()) {
            targetPos = pos.above();
        }

        // Support is tested under the chosen target, so when the target moved up, the player's own
        // feet block is the one that must be solid.
        BlockPos below = targetPos.below();
        BlockState belowState = level.getBlockState(below);
        
        // Must be standing on something solid
        if (!belowState.isSolid() && !belowState.isFaceSturdy(level, below, Direction.UP)) {
            // The support check runs on both sides, but only the server player gets the action-bar
            // message (the true flag), so it appears once.
            if (player instanceof ServerPlayer) {
                player.displayClientMessage(Component.literal("You must stand on solid ground to inscribe a sigil.").withStyle(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.fail(stack);
        }

        // All world changes happen only here on the server; the client skips straight to the
        // success result.
        if (!level.isClientSide()) {
            // Blood Sacrifice (2.0 damage = 1 heart)
            player.hurt(level.damageSources().magic(), 2.0F);
            
            // Place Dormant Blood Sigil
            level.setBlock(targetPos, Misaza.BLOOD_SIGIL.get().defaultBlockState(), Block.UPDATE_ALL);
            
            // Effects
            level.playSound(null, targetPos, SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 1.0F, 0.9F);
            level.playSound(null, targetPos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 0.8F, 1.2F);
            
            if (level instanceof ServerLevel serverLevel) {
                // Dark-red dust at scale 1.2; each color channel is a 0 to 1 float.
                DustParticleOptions bloodDust = new DustParticleOptions(new Vector3f(0.58f, 0.05f, 0.05f), 1.2f);
                // 25 particles centred just above the block's floor (x+0.5, y+0.1, z+0.5), spread
                // 0.4 horizontally and 0.1 vertically.
                serverLevel.sendParticles(bloodDust, targetPos.getX() + 0.5, targetPos.getY() + 0.1, targetPos.getZ() + 0.5, 25, 0.4, 0.1, 0.4, 0.02);
            }
            
            // Each use costs one durability from the hand that used it, and the 20-tick cooldown
            // (one second) prevents back-to-back sigils.
            stack.hurtAndBreak(1, player, Player.getSlotForHand(hand));
            player.getCooldowns().addCooldown(this, 20);
        }
        // sidedSuccess reports success on the client and consume on the server, so only the client
        // plays the swing animation.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
