// Plain stand-in for net.minecraft.world.MenuProvider, written for this mod: a menu constructor with a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
