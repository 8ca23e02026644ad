// Plain stand-in for net.minecraft.world.phys.BlockHitResult, written for this mod: only the members the mod calls.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
