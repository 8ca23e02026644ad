// Plain stand-in for net.minecraft.locale.Language, written for this mod: the translation map text resolves through.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    // Translation key -> text, filled by the loader (e.g. from the mod's en_us.json).
    private static final Map<String, String> ENTRIES = new HashMap<>();

    private Language() {
    }

    /** The translated text, or the key itself when no entry exists. */
    public static String get(String key) {
        return ENTRIES.getOrDefault(key, key);
    }

    public static boolean has(String key) {
        return ENTRIES.containsKey(key);
    }

    public static void putAll(Map<String, String> entries) {
        ENTRIES.putAll(entries);
    }
}
