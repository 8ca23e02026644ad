// Plain stand-in for net.neoforged.neoforge.registries.DeferredBlock, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.registries;

public class DeferredBlock<T extends net.minecraft.world.level.block.Block> extends DeferredHolder<net.minecraft.world.level.block.Block, T> implements net.minecraft.world.level.ItemLike {
}
