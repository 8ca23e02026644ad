// Plain stand-in for net.minecraft.client.gui.screens.inventory.MenuAccess, written for this mod: a screen showing a container menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
}
