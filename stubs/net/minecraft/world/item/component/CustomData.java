// Plain stand-in for net.minecraft.world.item.component.CustomData, written for this mod: only the members the mod calls.
package net.minecraft.world.item.component;

public final class CustomData {
}
