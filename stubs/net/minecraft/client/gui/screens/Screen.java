// Plain stand-in for net.minecraft.client.gui.screens.Screen, written for this mod: a titled screen with its widgets, laid out on init.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen implements Renderable {
    protected final Component title;
    /** Widgets in the order added; cleared on every init. */
    protected final List<Renderable> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Lays the screen out for the given size: the widgets are dropped and init() adds them again. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    /** Adds the widgets; subclasses lay themselves out here. */
    protected void init() {
    }

    protected <T extends Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** The widgets, for a host to find and press buttons. */
    public List<Renderable> children() {
        return Collections.unmodifiableList(renderables);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable widget : renderables) widget.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** Escape closes the screen; other keys are not handled. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** Closes this screen, back to the world. */
    public void onClose() {
        minecraft.setScreen(null);
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** What a screen reader says when the screen opens. */
    public Component getNarrationMessage() {
        return getTitle();
    }
}
