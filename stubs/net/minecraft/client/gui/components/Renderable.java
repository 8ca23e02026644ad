// Plain stand-in for net.minecraft.client.gui.components.Renderable, written for this mod: only the members the mod calls.
package net.minecraft.client.gui.components;

public interface Renderable {
}
