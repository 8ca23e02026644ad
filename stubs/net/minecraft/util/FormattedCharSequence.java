// Plain stand-in for net.minecraft.util.FormattedCharSequence, written for this mod: one line of text ready to draw.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("");

    /** The plain characters of the line. */
    String getString();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
