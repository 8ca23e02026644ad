// Plain stand-in for net.minecraft.core.component.DataComponents, written for this mod: only the members the mod calls.
package net.minecraft.core.component;

public final class DataComponents {
}
