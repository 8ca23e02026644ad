// Plain stand-in for net.minecraft.world.level.block.DropExperienceBlock, written for this mod: only the members the mod calls.
package net.minecraft.world.level.block;

public class DropExperienceBlock extends Block {
}
