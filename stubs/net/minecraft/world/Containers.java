// Plain stand-in for net.minecraft.world.Containers, written for this mod: dropping item stacks into the world.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    private Containers() {}

    /** Spawns the stack as an item entity at the position; an empty stack drops nothing. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.isEmpty()) {
            level.addFreshEntity(new ItemEntity(level, x, y, z, stack.copy()));
            stack.setCount(0);
        }
    }
}
