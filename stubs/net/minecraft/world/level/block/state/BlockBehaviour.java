// Plain stand-in for net.minecraft.world.level.block.state.BlockBehaviour, written for this mod: only the members the mod calls.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
}
