// Plain stand-in for net.minecraft.world.level.block.state.BlockState, written for this mod: only the members the mod calls.
package net.minecraft.world.level.block.state;

public class BlockState {
}
