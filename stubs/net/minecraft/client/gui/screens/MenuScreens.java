// Plain stand-in for net.minecraft.client.gui.screens.MenuScreens, written for this mod: the screen constructor of each menu type, used when the server opens a menu.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    /** Builds the screen that shows an open menu. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    public static void register(MenuType<?> type, ScreenConstructor<?, ?> constructor) {
        SCREENS.put(type, constructor);
    }

    public static boolean hasScreen(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    /** Opens the screen of the menu's type over it; false when the type has no screen. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> boolean create(T menu, Minecraft minecraft, Inventory inventory, Component title) {
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(menu.getType());
        if (constructor == null) return false;
        minecraft.setScreen(constructor.create(menu, inventory, title));
        return true;
    }
}
