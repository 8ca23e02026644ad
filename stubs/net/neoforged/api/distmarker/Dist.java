// Plain stand-in for net.neoforged.api.distmarker.Dist, written for this mod: the two physical sides.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
