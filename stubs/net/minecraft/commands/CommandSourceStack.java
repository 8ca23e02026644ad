// Plain stand-in for net.minecraft.commands.CommandSourceStack, written for this mod: only the members the mod calls.
package net.minecraft.commands;

public class CommandSourceStack {
}
