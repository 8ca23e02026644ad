// Plain stand-in for net.minecraft.world.level.material.Fluid, written for this mod: a kind of fluid (empty, water, lava) and its block.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Fluid {
    private final Supplier<Block> legacyBlock;
    private final FluidState defaultState;

    public Fluid(Supplier<Block> legacyBlock) {
        this.legacyBlock = legacyBlock;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.isInTag(tag, this);
    }

    /** The block a source of this fluid stands for in the world (air for the empty fluid). */
    public Block legacyBlock() {
        return legacyBlock == null ? Blocks.AIR : legacyBlock.get();
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
