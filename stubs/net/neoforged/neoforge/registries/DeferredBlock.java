// Plain stand-in for net.neoforged.neoforge.registries.DeferredBlock, written for this mod: a deferred holder for a block.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> implements ItemLike {
    protected DeferredBlock(ResourceKey<Block> key) {
        super(key);
    }

    /** The block's item form, as the block reports it. */
    public Item asItem() {
        return get().asItem();
    }
}
