// Plain stand-in for net.minecraft.world.inventory.MenuConstructor, written for this mod: makes the server side of a menu for a player.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player);
}
