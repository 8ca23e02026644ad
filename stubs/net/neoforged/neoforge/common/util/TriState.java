// Plain stand-in for net.neoforged.neoforge.common.util.TriState, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.common.util;

public enum TriState {
    ;
}
