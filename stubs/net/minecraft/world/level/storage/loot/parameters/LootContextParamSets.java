// Plain stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSets, written for this mod: the entity-death and block-break parameter sets.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
    /**
     * The game's sets also allow DIRECT_ATTACKING_ENTITY, BLOCK_ENTITY and EXPLOSION_RADIUS.
     */
    public static final LootContextParamSet ENTITY = new LootContextParamSet(
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE),
            Set.of(LootContextParams.ATTACKING_ENTITY, LootContextParams.LAST_DAMAGE_PLAYER));
    public static final LootContextParamSet BLOCK = new LootContextParamSet(
            Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.TOOL),
            Set.of(LootContextParams.THIS_ENTITY));
}
