package com.misaza.magicstart;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Tome Table. Like a crafting table it stores nothing: using it opens a fresh tome crafting
 * menu for that player, titled with the block's name.
 */
public class TomeTableBlock extends Block {
    public TomeTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The server opens the menu and the client follows; the client only swings the hand.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, opener) -> new TomeTableMenu(containerId, inventory, ContainerLevelAccess.create(level, pos)),
                getName()));
        return InteractionResult.CONSUME;
    }
}
