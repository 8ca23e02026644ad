// Plain stand-in for net.minecraft.world.item.ShovelItem, written for this mod: only the members the mod calls.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
}
