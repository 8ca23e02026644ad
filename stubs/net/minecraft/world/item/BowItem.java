// Plain stand-in for net.minecraft.world.item.BowItem, written for this mod: only the members the mod calls.
package net.minecraft.world.item;

public class BowItem extends Item {
}
