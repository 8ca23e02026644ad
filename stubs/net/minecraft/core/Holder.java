// Plain stand-in for net.minecraft.core.Holder, written for this mod: a reference to a (usually registered) value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** The holder a registry keeps for each of its entries: the entry's key and value. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public String toString() {
            return "Reference{" + key.location() + "=" + value + "}";
        }
    }
}
