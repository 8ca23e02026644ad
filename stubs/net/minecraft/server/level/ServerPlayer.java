// Plain stand-in for net.minecraft.server.level.ServerPlayer, written for this mod: the server's player with its game mode, respawn point, known recipes, menus and what a respawn keeps.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.OptionalInt;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private final Set<ResourceLocation> knownRecipes = new LinkedHashSet<>();
    private int containerCounter;
    private Component menuTitle;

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

    /** The title the open menu was opened with; what the game sends the client beside the menu. */
    public Component getMenuTitle() {
        return menuTitle;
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
        this.menuTitle = provider.getDisplayName();
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        return OptionalInt.of(containerCounter);
    }

    /**
     * Takes over from the old player object what a respawn keeps: game mode, respawn point and
     * recipes always; inventory and experience when everything is kept or the keepInventory rule is
     * on; health and effects only when everything is kept (leaving the End). Ends by posting
     * PlayerEvent.Clone (wasDeath = !keepEverything).
     */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        setGameMode(that.gameMode.getGameModeForPlayer());
        setRespawnPosition(that.respawnDimension, that.respawnPosition, 0.0F, false, false);
        knownRecipes.addAll(that.knownRecipes);
        if (keepEverything || level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            for (int i = 0; i < that.getInventory().getContainerSize(); i++) {
                getInventory().setItem(i, that.getInventory().getItem(i));
            }
            getInventory().selected = that.getInventory().selected;
            this.experienceLevel = that.experienceLevel;
            this.totalExperience = that.totalExperience;
            this.experienceProgress = that.experienceProgress;
        }
        if (keepEverything) {
            setHealth(that.getHealth());
            for (MobEffectInstance effect : that.getActiveEffects()) {
                addEffect(new MobEffectInstance(effect));
            }
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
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
