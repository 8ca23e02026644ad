// Plain stand-in for net.minecraft.world.level.material.FluidState, written for this mod: the fluid a block state holds (empty for most).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    /** The block a source of this fluid is in the world. */
    public BlockState createLegacyBlock() {
        return type.legacyBlock().defaultBlockState();
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
