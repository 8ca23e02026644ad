// Plain stand-in for net.minecraft.world.food.FoodProperties, written for this mod: what eating an item gives.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds,
                             Optional<ItemStack> usingConvertsTo, List<PossibleEffect> effects) {

    /** An effect given with the chance probability (0..1); the supplier makes a fresh instance each time. */
    public record PossibleEffect(Supplier<MobEffectInstance> effectSupplier, float probability) {
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private float eatSeconds = 1.6F;
        private Optional<ItemStack> usingConvertsTo = Optional.empty();
        private final List<PossibleEffect> effects = new ArrayList<>();

        public Builder nutrition(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder saturationModifier(float saturationModifier) {
            this.saturationModifier = saturationModifier;
            return this;
        }

        public Builder alwaysEdible() {
            this.canAlwaysEat = true;
            return this;
        }

        /** Eaten in half the usual time. */
        public Builder fast() {
            this.eatSeconds = 0.8F;
            return this;
        }

        public Builder effect(Supplier<MobEffectInstance> effect, float probability) {
            effects.add(new PossibleEffect(effect, probability));
            return this;
        }

        /** Saturation is nutrition x modifier x 2. */
        public FoodProperties build() {
            return new FoodProperties(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat, eatSeconds,
                    usingConvertsTo, List.copyOf(effects));
        }
    }
}
