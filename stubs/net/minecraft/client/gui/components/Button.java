// Plain stand-in for net.minecraft.client.gui.components.Button, written for this mod: a labelled button that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Pressing runs the action only while the button is visible and active in this stub, and the
 * button is drawn as a plain grey fill; Minecraft's Button.onPress() runs the action unchecked
 * (click handling checks visible and active) and draws a sprite.
 */
public class Button implements Renderable {
    private int x;
    private int y;
    private final int width;
    private final int height;
    private Component message;
    private final OnPress onPress;
    /** Hidden buttons are neither drawn nor pressed; inactive ones are drawn greyed and not pressed. */
    public boolean visible = true;
    public boolean active = true;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** A click: runs the action when the button is visible and active. */
    public void onPress() {
        if (visible && active) onPress.onPress(this);
    }

    public Component getMessage() {
        return message;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        g.fill(x, y, x + width, y + height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        g.drawCenteredString(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    public String toString() {
        return "[" + message.getString() + "]" + (visible ? "" : " (hidden)") + (active ? "" : " (inactive)");
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
