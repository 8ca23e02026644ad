// Plain stand-in for net.minecraft.client.Minecraft, written for this mod: the client singleton with player, level, screen and options.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** Null while not in a world. */
    public LocalPlayer player;
    public ClientLevel level;
    /** The open screen, or null when the world (and HUD) is shown. */
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    /** 1280x720 at GUI scale 3. */
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Replaces the open screen; a new screen is laid out for the current window size. */
    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** A new window size; the open screen is laid out again. */
    public void resize(int guiWidth, int guiHeight) {
        window.setGuiScaledSize(guiWidth, guiHeight);
        if (screen != null) screen.resize(this, guiWidth, guiHeight);
    }

    /** Single player pauses while a pausing screen is open. */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public Window getWindow() {
        return window;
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
}
