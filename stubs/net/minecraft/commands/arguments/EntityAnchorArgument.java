// Plain stand-in for net.minecraft.commands.arguments.EntityAnchorArgument, written for this mod: only the members the mod calls; the feet/eyes anchor a look is aimed from.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor { EYES }
}
