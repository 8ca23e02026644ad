// Plain stand-in for net.minecraft.world.inventory.MenuType, written for this mod: only the members the mod calls.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
