/*
 * Defines the ten magic schools, each carrying a school name, the name of its basic spell and a
 * chat color. id() and coloredName() derive a lookup key and a styled label from those values.
 */
package com.misaza.magicstart;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum MagicElement {
    HYDRO("Hydromancy", "Hydro Burst", ChatFormatting.AQUA),
    PYRO("Pyromancy", "Flame Bolt", ChatFormatting.RED),
    ECO("Ecomancy", "Thorn Vines", ChatFormatting.GREEN),
    AERO("Aeromancy", "Gale Push", ChatFormatting.GRAY),
    LUMO("Lumomancy", "Radiant Pulse", ChatFormatting.YELLOW),
    NECRO("Necromancy", "Grave Chill", ChatFormatting.DARK_PURPLE),
    MYSTO("Mystomancy", "Arcane Warp", ChatFormatting.LIGHT_PURPLE),
    FLUO("Fluomancy", "Hex of Decay", ChatFormatting.DARK_GRAY),
    CHRONO("Chronomancy", "Chrono Bolt", ChatFormatting.DARK_AQUA),
    CELESTO("Celestomancy", "Star Bolt", ChatFormatting.BLUE);

    private final String schoolName;
    private final String basicSpellName;
    private final ChatFormatting color;

    MagicElement(String schoolName, String basicSpellName, ChatFormatting color) {
        this.schoolName = schoolName;
        this.basicSpellName = basicSpellName;
        this.color = color;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String schoolName() {
        return schoolName;
    }

    public String basicSpellName() {
        return basicSpellName;
    }

    public ChatFormatting color() {
        return color;
    }

    public Component coloredName() {
        return Component.literal(schoolName).withStyle(color);
    }
}
