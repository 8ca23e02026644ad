// Plain stand-in for net.minecraft.world.item.CreativeModeTabs, written for this mod: only the members the mod calls.
package net.minecraft.world.item;

public class CreativeModeTabs {
}
