// Plain stand-in for net.minecraft.world.phys.AABB, written for this mod: only the members the mod calls.
package net.minecraft.world.phys;

public class AABB {
}
