// Plain stand-in for net.minecraft.ChatFormatting, written for this mod: only the members the mod calls.
package net.minecraft;

public enum ChatFormatting {
    ;
}
