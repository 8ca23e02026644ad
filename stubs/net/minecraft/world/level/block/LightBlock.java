// Plain stand-in for net.minecraft.world.level.block.LightBlock, written for this mod: the invisible light block, glowing at its LEVEL.
package net.minecraft.world.level.block;

import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final ToIntFunction<BlockState> LIGHT_EMISSION = state -> state.getValue(LEVEL);

    public LightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 15));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only LEVEL here; Minecraft also adds WATERLOGGED and gives this block an INVISIBLE
        // render shape, where this stub keeps MODEL.
        builder.add(LEVEL);
    }
}
