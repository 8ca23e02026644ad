// Plain stand-in for net.minecraft.world.phys.EntityHitResult, written for this mod: only the members the mod calls.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
