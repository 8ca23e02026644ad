// Plain stand-in for net.minecraft.world.item.BlockItem, written for this mod: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Block.ITEM_BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** Named after its block. */
    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    /**
     * Places the block in the clicked block if that is replaceable, else against the clicked face.
     * A cancelled place event puts the old block back. One item is used unless in creative.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState against = level.getBlockState(pos);
        if (!against.canBeReplaced()) {
            pos = pos.relative(context.getClickedFace());
        }
        BlockState old = level.getBlockState(pos);
        if (!old.canBeReplaced()) {
            return InteractionResult.FAIL;
        }
        BlockState placed = block.defaultBlockState();
        level.setBlock(pos, placed, Block.UPDATE_ALL);
        Player player = context.getPlayer();
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, against, player)).isCanceled()) {
            level.setBlock(pos, old, Block.UPDATE_ALL);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
