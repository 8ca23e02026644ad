// Plain stand-in for net.minecraft.network.chat.MutableComponent, written for this mod: only the members the mod calls; text or translation key, style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    /** %s, %d, %1$s and %% in translations. */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    /** Literal text, or null for a translatable component. */
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    /**
     * This stub replaces the whole style. The game's withStyle(Style) instead merges the given
     * style over the current one and keeps anything the given style leaves unset.
     */
    public MutableComponent withStyle(Style style) {
        return setStyle(style);
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        return setStyle(style.applyFormat(formatting));
    }

    public MutableComponent withStyle(ChatFormatting... formattings) {
        for (ChatFormatting formatting : formattings) withStyle(formatting);
        return this;
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** Looks the key up (falling back to the key itself) and fills in the arguments. */
    private String translate() {
        if (!Language.has(key)) return key;
        Matcher m = FORMAT.matcher(Language.get(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                replacement = index >= 0 && index < args.length ? argString(args[index]) : "";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    /**
     * This stub returns the resolved text. The game's toString instead gives a debug description
     * of the contents, siblings and style.
     */
    @Override
    public String toString() { return getString(); }
}
