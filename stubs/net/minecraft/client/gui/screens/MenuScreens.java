// Plain stand-in for net.minecraft.client.gui.screens.MenuScreens, written for this mod: the screen constructor type for container menus.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MenuScreens {
    /** Builds the screen that shows an open menu. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
