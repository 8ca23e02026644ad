// Plain stand-in for net.minecraft.world.effect.MobEffect, written for this mod: a kind of status effect with its category.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;

    protected MobEffect(MobEffectCategory category) {
        this.category = category;
    }

    public MobEffectCategory getCategory() {
        return category;
    }
}
