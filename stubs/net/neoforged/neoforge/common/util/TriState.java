// Plain stand-in for net.neoforged.neoforge.common.util.TriState, written for this mod: yes, no or leave the default.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE,
    DEFAULT,
    FALSE;

    public boolean isTrue() {
        return this == TRUE;
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }
}
