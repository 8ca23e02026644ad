// Plain stand-in for net.minecraft.client.gui.Font, written for this mod: a fixed-width font, 6 px a character and 9 px a line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /** Width in px; § formatting codes take no room. */
    public int width(String text) {
        return strip(text).length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /**
     * Wraps the text into lines no wider than maxWidth: breaks at every newline and between
     * words; a word longer than a line is cut. Formatting codes are dropped.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : strip(text.getString()).split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (word.isEmpty()) continue;
                if (line.length() > 0 && line.length() + 1 + word.length() <= perLine) {
                    line.append(' ').append(word);
                    continue;
                }
                // The word starts a new line, cut into pieces while it is longer than a line.
                if (line.length() > 0) lines.add(FormattedCharSequence.forward(line.toString()));
                line.setLength(0);
                while (word.length() > perLine) {
                    lines.add(FormattedCharSequence.forward(word.substring(0, perLine)));
                    word = word.substring(perLine);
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
