// Plain stand-in for net.minecraft.server.level.ServerPlayer, written for this mod: the server's player with its game mode, respawn point and known recipes.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.OptionalInt;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private final Set<ResourceLocation> knownRecipes = new LinkedHashSet<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Switches the game mode and the abilities that come with it; false when it was already that mode. */
    public boolean setGameMode(GameType mode) {
        if (!gameMode.changeGameModeForPlayer(mode)) return false;
        getAbilities().instabuild = mode == GameType.CREATIVE;
        getAbilities().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        getAbilities().flying = mode == GameType.SPECTATOR || (getAbilities().flying && mode == GameType.CREATIVE);
        onUpdateAbilities();
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    /** Closes any open menu and opens the provider's under the next container id (1-100). */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        this.containerMenu = menu;
        // the container-open event is posted here
        return OptionalInt.of(containerCounter);
    }

    // ---- respawn point ----

    /** The bed or anchor position, or null for the world spawn. */
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        this.respawnDimension = pos != null ? dimension : Level.OVERWORLD;
        this.respawnPosition = pos;
    }

    // ---- recipes ----

    /** Unlocks the recipes; returns how many were new. */
    public int awardRecipes(Collection<? extends RecipeHolder<?>> recipes) {
        int added = 0;
        for (RecipeHolder<?> recipe : recipes) {
            if (knownRecipes.add(recipe.id())) added++;
        }
        return added;
    }

    /** Ids of the recipes this player has unlocked. */
    public Set<ResourceLocation> getKnownRecipes() {
        return knownRecipes;
    }
}
