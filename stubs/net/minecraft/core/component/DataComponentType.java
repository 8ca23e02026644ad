// Plain stand-in for net.minecraft.core.component.DataComponentType, written for this mod: only the members the mod calls.
package net.minecraft.core.component;

public class DataComponentType<T> {
}
