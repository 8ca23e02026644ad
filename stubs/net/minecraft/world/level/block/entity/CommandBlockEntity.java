// Plain stand-in for net.minecraft.world.level.block.entity.CommandBlockEntity, written for this mod: the block entity a command block holds.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class CommandBlockEntity extends BlockEntity {
    public CommandBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
