// Plain stand-in for net.minecraft.client.gui.screens.inventory.BookViewScreen, written for this mod: shows a book one page at a time.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

public class BookViewScreen extends Screen {
    public static final ResourceLocation BOOK_LOCATION = ResourceLocation.withDefaultNamespace("textures/gui/book.png");
    /** Page text wraps at 114 px, and 128 px of it (14 lines) fit on a page; the rest is cut off. */
    static final int TEXT_WIDTH = 114;
    static final int TEXT_HEIGHT = 128;
    static final int IMAGE_WIDTH = 192;

    private final BookAccess bookAccess;
    private int currentPage;
    private Button forwardButton;
    private Button backButton;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.empty());
        this.bookAccess = bookAccess;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getNumPages() {
        return bookAccess.getPageCount();
    }

    public void pageBack() {
        if (currentPage > 0) currentPage--;
        updateButtonVisibility();
    }

    public void pageForward() {
        if (currentPage < getNumPages() - 1) currentPage++;
        updateButtonVisibility();
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, 196, 200, 20).build());
        int left = (width - IMAGE_WIDTH) / 2;
        forwardButton = addRenderableWidget(Button.builder(Component.literal(">"), b -> pageForward())
                .bounds(left + 116, 159, 23, 13).build());
        backButton = addRenderableWidget(Button.builder(Component.literal("<"), b -> pageBack())
                .bounds(left + 43, 159, 23, 13).build());
        updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        if (forwardButton == null) return;
        forwardButton.visible = currentPage < getNumPages() - 1;
        backButton.visible = currentPage > 0;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP) {
            backButton.onPress();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN) {
            forwardButton.onPress();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int left = (width - IMAGE_WIDTH) / 2;
        g.blit(BOOK_LOCATION, left, 2, 0, 0, IMAGE_WIDTH, IMAGE_WIDTH);
        // This stub builds the indicator from fixed English text, while Minecraft builds it from
        // the translatable key book.pageIndicator with the same two numbers.
        String indicator = "Page " + (currentPage + 1) + " of " + Math.max(getNumPages(), 1);
        g.drawString(font, indicator, left - font.width(indicator) + IMAGE_WIDTH - 44, 18, 0xFF000000, false);
        List<FormattedCharSequence> lines = font.split(bookAccess.getPage(currentPage), TEXT_WIDTH);
        int shown = Math.min(TEXT_HEIGHT / font.lineHeight, lines.size());
        for (int i = 0; i < shown; i++) {
            g.drawString(font, lines.get(i), left + 36, 32 + i * font.lineHeight, 0xFF000000, false);
        }
        super.render(g, mouseX, mouseY, partialTick);
    }

    /** The pages of a book, in reading order. */
    public record BookAccess(List<Component> pages) {
        public int getPageCount() {
            return pages.size();
        }

        /** The page, or empty text past either end. */
        public Component getPage(int page) {
            return page >= 0 && page < pages.size() ? pages.get(page) : Component.empty();
        }
    }
}
