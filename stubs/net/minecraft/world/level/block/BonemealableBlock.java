// Plain stand-in for net.minecraft.world.level.block.BonemealableBlock, written for this mod: only the members the mod calls.
package net.minecraft.world.level.block;

public interface BonemealableBlock {
}
