// Plain stand-in for net.minecraft.world.inventory.MenuType, written for this mod: a kind of container menu and how to make one.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    /** Makes the menu as the client does when the server opens one. */
    public T create(int containerId, Inventory playerInventory) {
        return constructor.create(containerId, playerInventory);
    }

    public FeatureFlagSet requiredFeatures() {
        return requiredFeatures;
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
