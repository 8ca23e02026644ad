// Plain stand-in for net.minecraft.world.item.Item, written for this mod: only the members the mod calls.
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {
}
