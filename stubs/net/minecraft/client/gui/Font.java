// Plain stand-in for net.minecraft.client.gui.Font, written for this mod: the default font's character advances and 9 px a line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    /** Width in px; § formatting codes take no room. */
    public int width(String text) {
        int width = 0;
        for (char c : strip(text).toCharArray()) width += advance(c);
        return width;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** A character's advance in the default font: its glyph plus 1 px. */
    private static int advance(char c) {
        if ("i.,:;!|'".indexOf(c) >= 0) return 2;
        if ("l`".indexOf(c) >= 0) return 3;
        if (" It[]\"".indexOf(c) >= 0) return 4;
        if ("fk<>*(){}".indexOf(c) >= 0) return 5;
        if ("@~".indexOf(c) >= 0) return 7;
        return 6;
    }

    /**
     * Wraps the text into lines no wider than maxWidth: breaks at every newline and between
     * words; a word longer than a line is cut. Formatting codes are dropped.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : strip(text.getString()).split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (word.isEmpty()) continue;
                if (line.length() > 0 && width(line + " " + word) <= maxWidth) {
                    line.append(' ').append(word);
                    continue;
                }
                // The word starts a new line, cut into pieces while it is wider than a line.
                if (line.length() > 0) lines.add(FormattedCharSequence.forward(line.toString()));
                line.setLength(0);
                while (word.length() > 1 && width(word) > maxWidth) {
                    int cut = 1;
                    while (width(word.substring(0, cut + 1)) <= maxWidth) cut++;
                    lines.add(FormattedCharSequence.forward(word.substring(0, cut)));
                    word = word.substring(cut);
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }

    /** Removes § codes (the § and the character after it). */
    public static String strip(String text) {
        return text.replaceAll("§.?", "");
    }
}
