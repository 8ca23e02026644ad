// Plain stand-in for net.minecraft.client.Minecraft, written for this mod: the client singleton with player, level, screen and options, joined to an integrated server in the same process.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** Null while not in a world. */
    public LocalPlayer player;
    public ClientLevel level;
    /** The open screen, or null when the world (and HUD) is shown. */
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    /** 1280x720 at GUI scale 3. */
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private MinecraftServer server;
    /** The server player this client plays as, and the other players it sees, by UUID. */
    private UUID playerId;
    private ServerPlayer followed;
    private final Map<UUID, RemotePlayer> remotePlayers = new LinkedHashMap<>();
    /** The server menu the open container screen shows. */
    private AbstractContainerMenu shownMenu;
    /** Ticks left in which a second press of jump toggles flying. */
    private int jumpTriggerTime;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Replaces the open screen; a new screen is laid out for the current window size. */
    public void setScreen(Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Single player pauses while a pausing screen is open. */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    // ---- the integrated server ----

    /**
     * Joins the integrated server as this player, before the server places it: payloads sent to
     * the player reach this client, and payloads this client sends come from the player.
     */
    public void joinLocalServer(MinecraftServer server, ServerPlayer serverPlayer) {
        setScreen(null);
        this.server = server;
        this.playerId = serverPlayer.getUUID();
        player = null;
        level = null;
        followed = null;
        shownMenu = null;
        remotePlayers.clear();
        PacketDistributor.clientPlayer = sp -> sp.getUUID().equals(playerId) ? player : remotePlayers.get(sp.getUUID());
        PacketDistributor.serverPlayer = this::serverPlayer;
        followServer();
    }

    /** The server's current player object for this client (a new one after a respawn), or null. */
    public ServerPlayer serverPlayer() {
        return server == null || playerId == null ? null : server.getPlayerList().getPlayer(playerId);
    }

    /**
     * Brings the client copy up to the server's state, as the server's packets would: a new level
     * and player after a respawn or a dimension change, position, health, hands and inventory,
     * tags and name of every player in view, and the screen of a menu the server opened.
     */
    public void followServer() {
        ServerPlayer sp = serverPlayer();
        if (sp == null && followed != null) sp = followed;
        if (sp == null) return;
        if (level == null || level.getServerLevel() != sp.serverLevel() || followed != sp) {
            level = new ClientLevel(sp.serverLevel().dimension(), sp.serverLevel());
            player = new LocalPlayer(level, sp.getGameProfile());
            level.addPlayer(player);
            remotePlayers.clear();
            followed = sp;
        }
        level.follow();
        copy(sp, player);
        player.setGameType(sp.gameMode.getGameModeForPlayer());
        player.experienceLevel = sp.experienceLevel;
        player.experienceProgress = sp.experienceProgress;
        player.getInventory().selected = sp.getInventory().selected;
        copyStacks(sp.getInventory(), player.getInventory());
        for (ServerPlayer other : sp.serverLevel().players()) {
            if (other == sp) continue;
            RemotePlayer remote = remotePlayers.computeIfAbsent(other.getUUID(), id -> {
                RemotePlayer p = new RemotePlayer(level, other.getGameProfile());
                level.addPlayer(p);
                return p;
            });
            copy(other, remote);
        }
        ServerLevel current = sp.serverLevel();
        remotePlayers.values().removeIf(remote -> {
            boolean gone = current.getPlayerByUUID(remote.getUUID()) == null;
            if (gone) level.removePlayer(remote);
            return gone;
        });
        if (sp.containerMenu != shownMenu) {
            shownMenu = sp.containerMenu;
            player.containerMenu = shownMenu;
            if (shownMenu != null) {
                MenuScreens.create(shownMenu, this, player.getInventory(), sp.getMenuTitle());
            } else if (screen instanceof AbstractContainerScreen<?>) {
                setScreen(null);
            }
        }
    }

    private static void copy(Player from, AbstractClientPlayer to) {
        to.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        to.setDeltaMovement(from.getDeltaMovement());
        to.setOnGround(from.onGround());
        to.setHealth(from.getHealth());
        to.setCustomName(from.getCustomName());
        to.setShiftKeyDown(from.isShiftKeyDown());
        to.setInvisible(from.isInvisible());
        to.getTags().retainAll(from.getTags());
        from.getTags().forEach(to::addTag);
    }

    private static void copyStacks(Inventory from, Inventory to) {
        for (int i = 0; i < from.items.size(); i++) to.items.set(i, from.items.get(i).copy());
        for (int i = 0; i < from.armor.size(); i++) to.armor.set(i, from.armor.get(i).copy());
        for (int i = 0; i < from.offhand.size(); i++) to.offhand.set(i, from.offhand.get(i).copy());
    }

    /** Leaves the world: LoggingOut on the client, then the server takes the player off. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        ServerPlayer sp = serverPlayer();
        if (sp != null) server.getPlayerList().remove(sp);
        setScreen(null);
        player = null;
        level = null;
        followed = null;
        shownMenu = null;
        remotePlayers.clear();
    }

    // ---- one client tick, keys and drawing ----

    /**
     * One client tick: the movement keys become the player's input (MovementInputUpdateEvent may
     * change it) and go to the server player, then ClientTickEvent.Post, where queued key presses
     * are handled.
     */
    public void tick() {
        followServer();
        ServerPlayer sp = serverPlayer();
        if (player != null && sp != null) {
            player.input.shiftKeyDown = options.keyShift.isDown();
            player.input.jumping = options.keyJump.isDown();
            player.input.tick(player.input.shiftKeyDown, 0.3F);
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, player.input));
            player.setShiftKeyDown(player.input.shiftKeyDown);
            sp.setShiftKeyDown(player.input.shiftKeyDown);
            if (player.input.jumping && sp.onGround()) {
                // a jump: the game's jump power upwards, off the ground
                sp.setDeltaMovement(sp.getDeltaMovement().x, 0.42, sp.getDeltaMovement().z);
                sp.setOnGround(false);
            }
            // a second press of jump within 7 ticks of the first toggles flying, when the player may fly
            boolean pressed = options.keyJump.consumeClick();
            if (pressed && jumpTriggerTime > 0 && sp.getAbilities().mayfly) {
                sp.getAbilities().flying = !sp.getAbilities().flying;
                sp.onUpdateAbilities();
                jumpTriggerTime = 0;
            } else if (pressed) {
                jumpTriggerTime = 7;
            } else if (jumpTriggerTime > 0) {
                jumpTriggerTime--;
            }
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A key press: the open screen gets it, otherwise every binding on that key queues a click. */
    public void pressKey(int keyCode) {
        if (screen != null) {
            screen.keyPressed(keyCode, 0, 0);
            return;
        }
        for (KeyMapping mapping : options.keyMappings) {
            if (mapping.matches(keyCode, 0)) mapping.click();
        }
    }

    /** The HUD as drawn this frame (nothing when F1 hides it): what RenderGuiEvent.Post listeners drew. */
    public GuiGraphics renderGui() {
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (!options.hideGui) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics;
    }

    /** The open screen as drawn this frame, or null when none is open. */
    public GuiGraphics renderScreen() {
        if (screen == null) return null;
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        screen.render(graphics, -1, -1, 1F);
        return graphics;
    }

    /**
     * Draws the players within 64 blocks (this one too, as in third person): RenderPlayerEvent.Pre
     * decides whether the normal model is drawn, RenderNameTagEvent whether and what name tag.
     */
    public List<PlayerRender> renderPlayers() {
        List<PlayerRender> drawn = new ArrayList<>();
        if (player == null) return drawn;
        for (AbstractClientPlayer p : List.copyOf(level.players())) {
            if (p.distanceToSqr(player) > 64 * 64) continue;
            int blocks = blockRenderer.rendered.size();
            int entities = entityRenderDispatcher.rendered.size();
            boolean replaced = NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p, 1F, new PoseStack(), MultiBufferSource.NONE, 0xF000F0)).isCanceled();
            List<String> instead = new ArrayList<>();
            blockRenderer.rendered.subList(blocks, blockRenderer.rendered.size())
                    .forEach(state -> instead.add("block " + BuiltInRegistries.BLOCK.getKey(state.getBlock())));
            entityRenderDispatcher.rendered.subList(entities, entityRenderDispatcher.rendered.size())
                    .forEach(e -> instead.add("entity " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())));
            RenderNameTagEvent tag = NeoForge.EVENT_BUS.post(new RenderNameTagEvent(p, p.getDisplayName()));
            // By default the game shows the names of other, visible players
            boolean shown = tag.canRender().isTrue() || tag.canRender().isDefault() && p != player && !p.isInvisible();
            drawn.add(new PlayerRender(p, replaced, instead, shown ? tag.getContent() : null));
        }
        return drawn;
    }

    /** One drawn player: whether its model was replaced, what was drawn instead, its name tag (null when hidden). */
    public record PlayerRender(Player player, boolean modelReplaced, List<String> drawnInstead, Component nameTag) {
    }
}
