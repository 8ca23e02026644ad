// Plain stand-in for net.minecraft.world.item.crafting.CraftingBookCategory, written for this mod: the recipe book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

import java.util.Locale;

public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    /** The name used in recipe JSON ("building", "misc", ...). */
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static CraftingBookCategory bySerializedName(String name) {
        for (CraftingBookCategory category : values()) {
            if (category.getSerializedName().equals(name)) {
                return category;
            }
        }
        throw new IllegalArgumentException("Unknown crafting book category: " + name);
    }
}
