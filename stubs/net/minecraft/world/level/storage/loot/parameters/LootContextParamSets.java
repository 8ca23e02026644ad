// Plain stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSets, written for this mod: the entity-death parameter set.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
    public static final LootContextParamSet ENTITY = new LootContextParamSet(
            Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE),
            Set.of(LootContextParams.ATTACKING_ENTITY, LootContextParams.LAST_DAMAGE_PLAYER));
}
