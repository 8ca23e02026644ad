// Plain stand-in for net.minecraft.world.level.storage.loot.LootParams, written for this mod: the level and parameters of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/**
 * Unlike the game's LootParams, which also hands the stored parameters and luck back to loot
 * functions, this stub exposes only the level, so the copied parameters cannot be read back.
 */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = Map.copyOf(params);
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, T value) {
            if (value == null) {
                params.remove(param);
            } else {
                params.put(param, value);
            }
            return this;
        }

        /** Fails when a required parameter is missing or one the set does not allow is given. */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> param : params.keySet()) {
                if (!set.getAllowed().contains(param)) {
                    throw new IllegalArgumentException("Parameter not allowed in this set: " + param);
                }
            }
            for (LootContextParam<?> param : set.getRequired()) {
                if (!params.containsKey(param)) {
                    throw new IllegalArgumentException("Missing required parameter: " + param);
                }
            }
            return new LootParams(level, params);
        }
    }
}
