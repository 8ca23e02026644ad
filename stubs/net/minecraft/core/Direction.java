// Plain stand-in for net.minecraft.core.Direction, written for this mod: only the members the mod calls.
package net.minecraft.core;

public enum Direction {
    ;
}
