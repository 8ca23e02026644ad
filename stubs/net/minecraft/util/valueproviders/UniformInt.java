// Plain stand-in for net.minecraft.util.valueproviders.UniformInt, written for this mod: only the members the mod calls.
package net.minecraft.util.valueproviders;

public class UniformInt {
}
