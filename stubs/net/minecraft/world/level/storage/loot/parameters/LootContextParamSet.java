// Plain stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSet, written for this mod: which parameters a kind of loot roll needs and allows.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> allowed;

    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> optional) {
        this.required = Set.copyOf(required);
        this.allowed = new java.util.HashSet<>(required);
        this.allowed.addAll(optional);
    }

    public Set<LootContextParam<?>> getRequired() {
        return required;
    }

    public Set<LootContextParam<?>> getAllowed() {
        return allowed;
    }
}
