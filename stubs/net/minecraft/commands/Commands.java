// Plain stand-in for net.minecraft.commands.Commands, written for this mod: only the members the mod calls.
package net.minecraft.commands;

public class Commands {
}
