// Plain stand-in for net.minecraft.core.BlockPos, written for this mod: only the members the mod calls.
package net.minecraft.core;

public class BlockPos extends Vec3i {
}
