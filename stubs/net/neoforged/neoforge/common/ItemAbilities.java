// Plain stand-in for net.neoforged.neoforge.common.ItemAbilities, written for this mod: the tool abilities the mod names.
package net.neoforged.neoforge.common;

public class ItemAbilities {
    /** A hoe turning dirt or grass into farmland. */
    public static final ItemAbility HOE_TILL = ItemAbility.get("till");

    private ItemAbilities() {}
}
