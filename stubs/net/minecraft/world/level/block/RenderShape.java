// Plain stand-in for net.minecraft.world.level.block.RenderShape, written for this mod: whether a block state is drawn as a model or not at all.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
