// Plain stand-in for net.minecraft.world.inventory.MenuType, written for this mod: a kind of container menu and how to make one.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
