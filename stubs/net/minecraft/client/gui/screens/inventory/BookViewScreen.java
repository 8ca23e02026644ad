// Plain stand-in for net.minecraft.client.gui.screens.inventory.BookViewScreen, written for this mod: only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class BookViewScreen extends net.minecraft.client.gui.screens.Screen {
}
