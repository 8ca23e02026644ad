// Plain stand-in for net.minecraft.world.level.portal.DimensionTransition, written for this mod: only the members the mod calls.
package net.minecraft.world.level.portal;

public record DimensionTransition() {
}
