// Plain stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen, written for this mod: a centred panel over a container menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    /** Top-left corner of the panel, set on init. */
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** The background, the widgets, the items in the slots, then the title label. */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) guiGraphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        guiGraphics.drawString(font, title, leftPos + titleLabelX, topPos + titleLabelY, 0xFF404040, false);
    }

    /** The slot whose 16x16 square is under the mouse, or null. */
    protected Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) return slot;
        }
        return null;
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    /** The tooltip of the item under the mouse. */
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        Slot hovered = getHoveredSlot(mouseX, mouseY);
        if (hovered != null && hovered.hasItem()) {
            guiGraphics.drawString(font, hovered.getItem().getHoverName(), mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
        }
    }

    /** Closing the screen closes the menu too, here and on the server. */
    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    /** Container screens do not pause the game. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
