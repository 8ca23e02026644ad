// Plain stand-in for net.minecraft.world.item.HoeItem, written for this mod: only the members the mod calls.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
}
