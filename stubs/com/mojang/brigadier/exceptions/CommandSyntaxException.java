// Plain stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException, written for this mod: only the members the mod calls; a typed line that does not parse or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends RuntimeException {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
