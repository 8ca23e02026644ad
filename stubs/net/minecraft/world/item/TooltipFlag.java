// Plain stand-in for net.minecraft.world.item.TooltipFlag, written for this mod: normal or advanced (F3+H) tooltips.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
