// Plain stand-in for net.minecraft.world.item.ItemStack, written for this mod: only the members the mod calls.
package net.minecraft.world.item;

public final class ItemStack {
}
