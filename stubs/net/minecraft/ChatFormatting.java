// Plain stand-in for net.minecraft.ChatFormatting, written for this mod: only the members the mod calls; the colours and formats the mod names, with their colour ints.
package net.minecraft;

public enum ChatFormatting {
    DARK_RED(0xAA0000),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    DARK_AQUA(0x00AAAA),
    DARK_PURPLE(0xAA00AA),
    BLUE(0x5555FF),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF),
    ITALIC(null);

    /** RGB colour, or null for a format such as ITALIC. */
    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer getColor() { return color; }

    public boolean isColor() { return color != null; }
}
