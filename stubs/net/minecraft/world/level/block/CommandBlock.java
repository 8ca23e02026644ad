// Plain stand-in for net.minecraft.world.level.block.CommandBlock, written for this mod: command blocks, which hold a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CommandBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CommandBlock extends Block implements EntityBlock {
    public CommandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CommandBlockEntity(pos, state);
    }
}
