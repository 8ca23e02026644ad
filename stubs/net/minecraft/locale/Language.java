// Plain stand-in for net.minecraft.locale.Language, written for this mod: the translation map text resolves through.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Language {
    // Translation key -> text, filled by the loader (e.g. from the mod's en_us.json).
    private static final Map<String, String> ENTRIES = new HashMap<>(Map.of("gui.done", "Done"));
    // The game's own names, e.g. item.minecraft.iron_ingot -> "Iron Ingot", spelled from the id.
    private static final Pattern VANILLA_NAME = Pattern.compile("(?:item|block|entity|effect)\\.minecraft\\.([a-z0-9_]+)");

    private Language() {
    }

    /** The translated text, or the key itself when no entry exists. */
    public static String get(String key) {
        String text = ENTRIES.get(key);
        if (text != null) return text;
        Matcher vanilla = VANILLA_NAME.matcher(key);
        return vanilla.matches() ? titleCase(vanilla.group(1)) : key;
    }

    public static boolean has(String key) {
        return ENTRIES.containsKey(key) || VANILLA_NAME.matcher(key).matches();
    }

    public static void putAll(Map<String, String> entries) {
        ENTRIES.putAll(entries);
    }

    private static String titleCase(String id) {
        StringBuilder out = new StringBuilder();
        for (String word : id.split("_")) {
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }
}
