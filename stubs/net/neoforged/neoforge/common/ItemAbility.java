// Plain stand-in for net.neoforged.neoforge.common.ItemAbility, written for this mod: a named action a tool can perform.
package net.neoforged.neoforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ItemAbility {
    private static final Map<String, ItemAbility> ABILITIES = new ConcurrentHashMap<>();

    private final String name;

    private ItemAbility(String name) {
        this.name = name;
    }

    /** Returns the one ability with this name, creating it on first use. */
    public static ItemAbility get(String name) {
        return ABILITIES.computeIfAbsent(name, ItemAbility::new);
    }

    @Override
    public String toString() {
        return "ItemAbility[" + name + "]";
    }
}
