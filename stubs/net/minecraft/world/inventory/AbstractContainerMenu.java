// Plain stand-in for net.minecraft.world.inventory.AbstractContainerMenu, written for this mod: only the members the mod calls.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
