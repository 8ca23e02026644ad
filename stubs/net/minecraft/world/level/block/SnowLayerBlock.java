// Plain stand-in for net.minecraft.world.level.block.SnowLayerBlock, written for this mod: only the members the mod calls.
package net.minecraft.world.level.block;

public class SnowLayerBlock extends Block {
}
