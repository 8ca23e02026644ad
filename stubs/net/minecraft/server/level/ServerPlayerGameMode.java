// Plain stand-in for net.minecraft.server.level.ServerPlayerGameMode, written for this mod: a server player's game mode and what its right-clicks and block breaking do.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    /** False when the player already is in that mode. */
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        this.previousGameModeForPlayer = gameModeForPlayer;
        this.gameModeForPlayer = mode;
        return true;
    }

    public boolean isCreative() {
        return gameModeForPlayer == GameType.CREATIVE;
    }

    /**
     * A right-click with the stack in the air: nothing for spectators or while the item cools down;
     * else Item.use, and the stack it returns goes into the hand (an emptied stack leaves it empty).
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || player.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        int count = stack.getCount();
        int damage = stack.getDamageValue();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.getCount() == count && result.getDamageValue() == damage) {
            return holder.getResult();
        }
        player.setItemInHand(hand, result.isEmpty() ? ItemStack.EMPTY : result);
        return holder.getResult();
    }

    /**
     * A right-click on a block: unless the player sneaks with something in hand, the block's
     * useItemOn, then (when it passes to the default, main hand only) its useWithoutItem; if neither
     * acted, Item.useOn with the stack. Creative players keep the stack's count.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        boolean hasItems = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isShiftKeyDown() && hasItems)) {
            ItemInteractionResult withItem = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (withItem.consumesAction()) {
                return withItem.result();
            }
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult withoutItem = state.useWithoutItem(level, player, hit);
                if (withoutItem.consumesAction()) {
                    return withoutItem;
                }
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        UseOnContext context = new UseOnContext(player, hand, hit);
        int count = stack.getCount();
        InteractionResult result = stack.useOn(context);
        if (isCreative()) {
            stack.setCount(count);
        }
        return result;
    }

    /**
     * The player breaks the block: PlayerEvent.BreakSpeed (cancelled or no speed = it cannot be
     * broken; unbreakable blocks only go in creative), BlockEvent.BreakEvent (cancelled = nothing
     * happens), PlayerEvent.HarvestCheck; the block is removed, the held tool wears, and when the
     * harvest check passed and the player is not creative the block's loot drops.
     */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) {
            return false;
        }
        ItemStack tool = player.getMainHandItem();
        if (!isCreative()) {
            PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(player, state, tool.getDestroySpeed(state), pos);
            if (NeoForge.EVENT_BUS.post(speed).isCanceled() || speed.getNewSpeed() <= 0.0F
                    || state.getDestroySpeed(level, pos) < 0.0F) {
                return false;
            }
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        boolean correctTool = !state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state);
        PlayerEvent.HarvestCheck harvest = new PlayerEvent.HarvestCheck(player, state, correctTool);
        NeoForge.EVENT_BUS.post(harvest);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        level.levelEvent(2001, pos, 0);
        if (!level.removeBlock(pos, false)) {
            return false;
        }
        if (isCreative()) {
            return true;
        }
        ItemStack toolBefore = tool.copy();
        tool.mineBlock(level, state, pos, player);
        if (harvest.canHarvest()) {
            Block.dropResources(state, level, pos, blockEntity, player, toolBefore);
        }
        return true;
    }
}
