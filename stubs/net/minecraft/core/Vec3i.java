// Plain stand-in for net.minecraft.core.Vec3i, written for this mod: only the members the mod calls.
package net.minecraft.core;

public abstract class Vec3i implements Comparable<Vec3i> {
}
