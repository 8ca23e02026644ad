// Plain stand-in for net.minecraft.world.entity.animal.SnowGolem, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.animal;

public class SnowGolem extends AbstractGolem {
}
