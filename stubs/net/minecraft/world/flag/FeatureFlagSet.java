// Plain stand-in for net.minecraft.world.flag.FeatureFlagSet, written for this mod: only the members the mod calls.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
