// Plain stand-in for net.minecraft.world.level.ServerLevelAccessor, written for this mod: the view of a server level that spawn rules get.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface ServerLevelAccessor {
    ServerLevel getLevel();

    BlockState getBlockState(BlockPos pos);

    int getRawBrightness(BlockPos pos, int skyDarkening);
}
