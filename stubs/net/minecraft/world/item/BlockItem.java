// Plain stand-in for net.minecraft.world.item.BlockItem, written for this mod: only the members the mod calls.
package net.minecraft.world.item;

public class BlockItem extends Item {
}
