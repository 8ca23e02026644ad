// Plain stand-in for net.minecraft.nbt.CompoundTag, written for this mod: a string-keyed map of NBT values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Only these accessors exist, with no list, byte or int-array getter and no type-checked
 * contains(key, type) as in the game.
 */
public class CompoundTag implements Tag {
    // Values are Number (booleans as bytes), String, int[] (UUIDs) or nested tags.
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Returns nothing here, while the game's put returns the tag it replaced.
     */
    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** Stored as four ints, most significant first, like the game does. */
    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    // Numeric reads convert between number types; missing or non-numeric values read as 0.
    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    public boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    /** The stored string, or "" when missing. */
    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** The stored compound (live, not a copy), or a new detached empty one when missing. */
    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof int[] ints && ints.length == 4;
    }

    public UUID getUUID(String key) {
        if (!(values.get(key) instanceof int[] ints) || ints.length != 4) {
            throw new IllegalArgumentException("No UUID stored under " + key);
        }
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key,
                value instanceof Tag tag ? tag.copy() : value instanceof int[] ints ? ints.clone() : value));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CompoundTag other) || !values.keySet().equals(other.values.keySet())) return false;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object mine = e.getValue(), theirs = other.values.get(e.getKey());
            boolean same = mine instanceof int[] a && theirs instanceof int[] b ? java.util.Arrays.equals(a, b) : mine.equals(theirs);
            if (!same) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            hash += e.getKey().hashCode() ^ (v instanceof int[] ints ? java.util.Arrays.hashCode(ints) : v.hashCode());
        }
        return hash;
    }

    /** SNBT-like text, e.g. {count:3,name:"x"}. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        values.forEach((key, value) -> {
            if (out.length() > 1) out.append(',');
            out.append(key).append(':');
            // Unlike the game's SNBT, numbers get no type suffix (a stored true prints 1, not 1b),
            // int arrays print as [1, 2, 3, 4] rather than [I;1,2,3,4], and quotes inside strings
            // are not escaped.
            if (value instanceof String s) out.append('"').append(s).append('"');
            else if (value instanceof int[] ints) out.append(java.util.Arrays.toString(ints));
            else out.append(value);
        });
        return out.append('}').toString();
    }
}
