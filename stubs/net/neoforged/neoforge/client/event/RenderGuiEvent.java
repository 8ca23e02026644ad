// Plain stand-in for net.neoforged.neoforge.client.event.RenderGuiEvent, written for this mod: the HUD is drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;

    protected RenderGuiEvent(GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    /** After the vanilla HUD; drawings land on top of it. */
    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics guiGraphics) {
            super(guiGraphics);
        }
    }
}
