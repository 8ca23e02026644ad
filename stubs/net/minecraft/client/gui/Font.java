// Plain stand-in for net.minecraft.client.gui.Font, written for this mod: only the members the mod calls.
package net.minecraft.client.gui;

public class Font {
}
