// Plain stand-in for com.mojang.blaze3d.platform.Window, written for this mod: the GUI-scaled size screens are laid out in.
package com.mojang.blaze3d.platform;

public class Window {
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        setGuiScaledSize(guiScaledWidth, guiScaledHeight);
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
