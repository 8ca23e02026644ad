// Plain stand-in for net.minecraft.world.level.ItemLike, written for this mod: anything that stands for an item (items, blocks).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
