// Plain stand-in for net.minecraft.world.entity.ai.attributes.Attributes, written for this mod: only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
