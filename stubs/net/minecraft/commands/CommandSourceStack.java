// Plain stand-in for net.minecraft.commands.CommandSourceStack, written for this mod: only the members the mod calls; who runs a command, where, and the replies it got.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    /** Null when the server console runs the command. */
    private final Entity entity;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permissionLevel;
    /** Replies to a source that is not a player (a player gets them as chat), in order. */
    private final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(Entity entity, ServerLevel level, MinecraftServer server, int permissionLevel) {
        this.entity = entity;
        this.level = level;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public Entity getEntity() { return entity; }

    public ServerLevel getLevel() { return level; }

    public MinecraftServer getServer() { return server; }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        reply(message.get());
    }

    public void sendFailure(Component message) {
        reply(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    private void reply(Component message) {
        if (entity instanceof Player player) {
            player.sendSystemMessage(message);
        } else {
            messages.add(message);
        }
    }

    public List<Component> getMessages() { return messages; }
}
