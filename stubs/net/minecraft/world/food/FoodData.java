// Plain stand-in for net.minecraft.world.food.FoodData, written for this mod: a player's hunger and saturation.
package net.minecraft.world.food;

public class FoodData {
    public static final int MAX_FOOD = 20;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;

    /** Saturation never exceeds the food level. */
    private void add(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(MAX_FOOD, foodLevel + nutrition));
        saturationLevel = Math.max(0.0F, Math.min(foodLevel, saturationLevel + saturation));
    }

    /** Saturation gained is nutrition x modifier x 2. */
    public void eat(int nutrition, float saturationModifier) {
        add(nutrition, nutrition * saturationModifier * 2.0F);
    }
}
