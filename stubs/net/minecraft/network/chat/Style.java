// Plain stand-in for net.minecraft.network.chat.Style, written for this mod: only the members the mod calls; colour, italic and click event, immutable.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style EMPTY = new Style(null, false, null);

    /** RGB colour, or null when unset. */
    private final Integer color;
    private final boolean italic;
    private final ClickEvent clickEvent;

    private Style(Integer color, boolean italic, ClickEvent clickEvent) {
        this.color = color;
        this.italic = italic;
        this.clickEvent = clickEvent;
    }

    public ClickEvent getClickEvent() { return clickEvent; }

    public Style withColor(ChatFormatting formatting) {
        return new Style(formatting.getColor(), italic, clickEvent);
    }

    public Style withItalic(boolean italic) {
        return new Style(color, italic, clickEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, italic, clickEvent);
    }

    /** A colour replaces the colour; a format (ITALIC) switches itself on. */
    public Style applyFormat(ChatFormatting formatting) {
        if (formatting.isColor()) return withColor(formatting);
        return formatting == ChatFormatting.ITALIC ? withItalic(true) : this;
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "none" : String.format("#%06X", color))
                + ", italic=" + italic + ", click=" + clickEvent + "}";
    }
}
