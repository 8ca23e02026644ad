// Plain stand-in for net.minecraft.world.phys.HitResult, written for this mod: only the members the mod calls.
package net.minecraft.world.phys;

public abstract class HitResult {
}
