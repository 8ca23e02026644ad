// Plain stand-in for net.minecraft.world.entity.monster.Spider, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.monster;

public class Spider extends Monster {
}
