// Plain stand-in for net.minecraft.world.level.levelgen.structure.Structure, written for this mod: a kind of structure, known by its registry id.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
    protected Structure() {
    }
}
