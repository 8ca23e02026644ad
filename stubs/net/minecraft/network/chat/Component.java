// Plain stand-in for net.minecraft.network.chat.Component, written for this mod: only the members the mod calls; literal/translatable text with a style.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** The key is resolved through Language when the text is read; args fill %s / %d / %1$s. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The plain text of this component and its appended siblings. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();
}
