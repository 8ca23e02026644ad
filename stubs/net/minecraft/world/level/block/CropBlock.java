// Plain stand-in for net.minecraft.world.level.block.CropBlock, written for this mod: only the members the mod calls.
package net.minecraft.world.level.block;

public class CropBlock extends Block implements BonemealableBlock {
}
