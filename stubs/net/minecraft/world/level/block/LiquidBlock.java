// Plain stand-in for net.minecraft.world.level.block.LiquidBlock, written for this mod: a block standing for a fluid source (water, lava).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return fluid.defaultFluidState();
    }
}
