// Plain stand-in for net.minecraft.commands.CommandSourceStack, written for this mod: only the members the mod calls; who runs a command, where, and the replies it got.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    /** Null when the server console runs the command. */
    private final Entity entity;
    /** Replies to a source that is not a player (a player gets them as chat), in order. */
    private final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(Entity entity, ServerLevel level, MinecraftServer server, int permissionLevel) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public List<Component> getMessages() { return messages; }
}
