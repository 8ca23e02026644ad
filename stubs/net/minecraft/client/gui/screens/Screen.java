// Plain stand-in for net.minecraft.client.gui.screens.Screen, written for this mod: only the members the mod calls.
package net.minecraft.client.gui.screens;

public abstract class Screen implements net.minecraft.client.gui.components.Renderable {
}
