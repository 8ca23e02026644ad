// Plain stand-in for net.minecraft.network.syncher.SynchedEntityData, written for this mod: only the members the mod calls; an entity's synced values by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    /** Highest id defined so far per entity class. */
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final Object owner;
    private final Map<Integer, Object> values;

    private SynchedEntityData(Object owner, Map<Integer, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    /** Ids continue after those of the nearest superclass that defined any. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int last = -1;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (LAST_IDS.containsKey(c)) {
                last = LAST_IDS.get(c);
                break;
            }
        }
        LAST_IDS.put(owner, last + 1);
        return new EntityDataAccessor<>(last + 1, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Data " + accessor.id() + " not defined for " + owner.getClass().getSimpleName());
        }
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        get(accessor); // must be defined
        values.put(accessor.id(), value);
    }

    /** Collects the default values an entity defines in defineSynchedData. */
    public static class Builder {
        private final Object owner;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            }
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(owner, new HashMap<>(values));
        }
    }
}
