// Plain stand-in for net.minecraft.world.level.block.entity.BlockEntity, written for this mod: only the members the mod calls.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
