// Plain stand-in for net.minecraft.util.FormattedCharSequence, written for this mod: only the members the mod calls.
package net.minecraft.util;

public interface FormattedCharSequence {
}
