// Plain stand-in for net.minecraft.world.level.block.Blocks, written for this mod: only the members the mod calls.
package net.minecraft.world.level.block;

public class Blocks {
}
