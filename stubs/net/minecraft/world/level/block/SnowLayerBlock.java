// Plain stand-in for net.minecraft.world.level.block.SnowLayerBlock, written for this mod: snow of 1 to 8 LAYERS.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SnowLayerBlock extends Block {
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);

    public SnowLayerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    /** Only eight layers fill the cube. */
    @Override
    protected boolean isFullBlock(BlockState state) {
        return state.getValue(LAYERS) == 8;
    }
}
