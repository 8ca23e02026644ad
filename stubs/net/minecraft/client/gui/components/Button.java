// Plain stand-in for net.minecraft.client.gui.components.Button, written for this mod: only the members the mod calls.
package net.minecraft.client.gui.components;

public class Button implements Renderable {
}
