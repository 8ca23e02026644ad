// Plain stand-in for net.neoforged.neoforge.common.ItemAbilities, written for this mod: only the members the mod calls.
package net.neoforged.neoforge.common;

public class ItemAbilities {
}
