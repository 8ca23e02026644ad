// Plain stand-in for net.minecraft.util.StringRepresentable, written for this mod: a value with a fixed lower-case name.
package net.minecraft.util;

public interface StringRepresentable {
    /** The name used when the value is saved or shown, e.g. in a block state. */
    String getSerializedName();
}
