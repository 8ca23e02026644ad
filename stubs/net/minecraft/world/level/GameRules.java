// Plain stand-in for net.minecraft.world.level.GameRules, written for this mod: the rule values of one server.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    public static final Key<BooleanValue> RULE_KEEPINVENTORY = new Key<>("keepInventory", () -> new BooleanValue(false));

    private final Map<Key<?>, Object> rules = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRule(Key<T> key) {
        // A rule's value is made on first ask; the game's GameRules fills every registered rule
        // when built.
        return (T) rules.computeIfAbsent(key, k -> k.factory.get());
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public static final class Key<T> {
        private final String id;
        private final Supplier<T> factory;

        public Key(String id, Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }
}
