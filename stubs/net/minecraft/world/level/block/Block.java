// Plain stand-in for net.minecraft.world.level.block.Block, written for this mod: only the members the mod calls.
package net.minecraft.world.level.block;

public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
}
