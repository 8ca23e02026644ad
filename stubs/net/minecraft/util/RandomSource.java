// Plain stand-in for net.minecraft.util.RandomSource, written for this mod: only the members the mod calls.
package net.minecraft.util;

public interface RandomSource {
}
