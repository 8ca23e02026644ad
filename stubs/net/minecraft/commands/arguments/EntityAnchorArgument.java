// Plain stand-in for net.minecraft.commands.arguments.EntityAnchorArgument, written for this mod: only the members the mod calls.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
}
