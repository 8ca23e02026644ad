// Plain stand-in for net.minecraft.world.level.levelgen.Heightmap, written for this mod: which blocks count for a column's height.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        /** Blocks that stop movement or hold fluid, leaves excluded. */
        MOTION_BLOCKING_NO_LEAVES(state -> (state.blocksMotion() || !state.getFluidState().isEmpty()) && !state.is(BlockTags.LEAVES));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
