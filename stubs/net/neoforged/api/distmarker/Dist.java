// Plain stand-in for net.neoforged.api.distmarker.Dist, written for this mod: only the members the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    ;
}
