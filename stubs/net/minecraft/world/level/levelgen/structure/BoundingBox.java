// Plain stand-in for net.minecraft.world.level.levelgen.structure.BoundingBox, written for this mod: only the members the mod calls.
package net.minecraft.world.level.levelgen.structure;

public class BoundingBox {
}
