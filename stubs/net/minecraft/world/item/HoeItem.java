// Plain stand-in for net.minecraft.world.item.HoeItem, written for this mod: a tiered hoe that tills soil.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, Item.Properties properties) {
        super(tier, TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/hoe")), properties);
    }

    /**
     * Tills the clicked block when the space above is air. Listeners of the tool-modification event
     * may cancel or choose the result; otherwise grass, dirt and paths become farmland and coarse
     * dirt becomes dirt.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (context.getClickedFace() == Direction.DOWN || !level.getBlockState(pos.above()).isAir()) {
            return InteractionResult.PASS;
        }
        BlockEvent.BlockToolModificationEvent event = new BlockEvent.BlockToolModificationEvent(
                level, pos, state, context.getPlayer(), context.getItemInHand(), ItemAbilities.HOE_TILL, false);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return InteractionResult.PASS;
        }
        BlockState result = event.getFinalState() != state ? event.getFinalState() : tilled(state);
        if (result == null) {
            return InteractionResult.PASS;
        }
        // The game sets the block and wears the hoe on the server only, and plays a till sound;
        // this stub does both on either side, silently.
        level.setBlock(pos, result, Block.UPDATE_ALL);
        if (context.getPlayer() != null) {
            context.getItemInHand().hurtAndBreak(1, context.getPlayer(), LivingEntity.getSlotForHand(context.getHand()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    private static BlockState tilled(BlockState state) {
        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.DIRT_PATH)) {
            return Blocks.FARMLAND.defaultBlockState();
        }
        // Rooted dirt, which the game tills to dirt, gives null here.
        return state.is(Blocks.COARSE_DIRT) ? Blocks.DIRT.defaultBlockState() : null;
    }
}
