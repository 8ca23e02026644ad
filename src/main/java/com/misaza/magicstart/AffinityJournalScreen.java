/*
 * Full-screen journal that shows one affinity per page, with left and right paging when there are
 * two or more. init computes the panel geometry first and then calls rebuildText, which flattens
 * the selected element's sections into pre-wrapped rows 12 pixels apart. render draws the header
 * and sigil, then the rows that fall inside a clipped band shifted up by scroll, and a scrollbar
 * when the text overflows. Wheel, page and arrow input only change scroll or selected, always
 * clamped through maxScroll, which depends on the rows rebuildText produced.
 */
package com.misaza.magicstart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/** Scrollable journal describing the player's magic affinities. */
public final class AffinityJournalScreen extends Screen {
    /**
     * List.copyOf keeps later changes to the caller's list from reaching the pages and rejects
     * null elements; an empty list shows a placeholder page instead.
     */
    private final List<MagicElement> affinities;
    /**
     * Rebuilt wholesale whenever the page or the layout changes; render and maxScroll both read
     * it.
     */
    private final List<InkLine> lines = new ArrayList<>();
    /**
     * Index into affinities; stays 0 for an empty list and otherwise changes only through select's
     * wrap-around.
     */
    private int selected;
    /**
     * Pixel offset of the text body, kept within 0..maxScroll().
     */
    private int scroll;

    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    /**
     * Text band runs from 112 below the panel top to 36 above its bottom; with the full 360-pixel
     * panel it is 212 pixels tall.
     */
    private int bodyTop;
    private int bodyBottom;

    public AffinityJournalScreen(List<MagicElement> affinities) {
        super(Component.translatable("gui.misaza.affinity.journal"));
        this.affinities = List.copyOf(affinities);
    }

    @Override
    protected void init() {
        // Capped at 440 by 360 but shrinks to leave at least 10 pixels per side horizontally and 8
        // vertically; init runs again on resize, so these values and the wrapped text are
        // recomputed.
        panelWidth = Math.min(440, width - 20);
        panelHeight = Math.min(360, height - 16);
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        bodyTop = top + 112;
        bodyBottom = top + panelHeight - 36;

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(left + panelWidth - 88, top + panelHeight - 27, 76, 20).build());
        // Page arrows only exist with two or more affinities, which also keeps select's floorMod
        // away from a zero size.
        if (affinities.size() > 1) {
            addRenderableWidget(Button.builder(Component.literal("<"), b -> select(-1))
                    .bounds(left + 12, top + 47, 24, 20).build());
            addRenderableWidget(Button.builder(Component.literal(">"), b -> select(1))
                    .bounds(left + panelWidth - 36, top + 47, 24, 20).build());
        }
        // Wrapping must follow the geometry above, because paragraph splits to panelWidth - 44 and
        // maxScroll uses the band height.
        rebuildText();
    }

    private void select(int step) {
        // Wraps both ways: with three affinities, stepping -1 from 0 gives 2 and stepping +1 from
        // 2 gives 0.
        selected = Math.floorMod(selected + step, affinities.size());
        scroll = 0;
        rebuildText();
    }

    private void rebuildText() {
        lines.clear();
        if (affinities.isEmpty()) {
            paragraph(Component.translatable("gui.misaza.affinity.empty"), 0xE6DFD0);
        } else {
            MagicElement element = affinities.get(selected);
            paragraph(Component.translatable("affinity.misaza." + element.id() + ".motto"),
                    AffinitySigil.color(element));
            heading("gifts");
            paragraph(Component.translatable("affinity.misaza." + element.id() + ".gifts"), 0xE6DFD0);
            heading("practice");
            // The practice text gets four positional arguments, the dash, roulette, sneak and jump
            // keys as currently bound, so it names whatever the player has rebound.
            paragraph(Component.translatable("affinity.misaza." + element.id() + ".practice",
                    MisazaClient.TORPEDO_DASH_KEY.getTranslatedKeyMessage(),
                    MisazaClient.SPELL_ROULETTE_KEY.getTranslatedKeyMessage(),
                    minecraft.options.keyShift.getTranslatedKeyMessage(),
                    minecraft.options.keyJump.getTranslatedKeyMessage()), 0xE6DFD0);
            heading("limits");
            paragraph(Component.translatable("affinity.misaza." + element.id() + ".limits"), 0xC4BED0);
        }
        // The roots section is appended on every page, including the empty one.
        heading("roots");
        paragraph(Component.translatable("gui.misaza.affinity.roots_text"), 0xC4BED0);
        // Keeps scroll valid when the new text is shorter, for example after a resize changes the
        // band.
        scroll = Math.min(scroll, maxScroll());
    }

    private void heading(String key) {
        paragraph(Component.translatable("gui.misaza.affinity." + key), 0xE5D3A4);
    }

    private void paragraph(Component text, int color) {
        // Each paragraph is followed by a blank row in the same colour, which spaces the sections.
        for (FormattedCharSequence line : font.split(text, panelWidth - 44)) {
            lines.add(new InkLine(line, color));
        }
        lines.add(new InkLine(FormattedCharSequence.EMPTY, color));
    }

    private int maxScroll() {
        // Text height minus band height; e.g. 30 rows (360 pixels) in a 212-pixel band give 148,
        // and text that fits gives 0.
        return Math.max(0, lines.size() * 12 - (bodyBottom - bodyTop));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xA5090B13); // dim the background
        g.fillGradient(left, top, left + panelWidth, top + panelHeight, 0xFF211F2D, 0xFF12141F);
        g.renderOutline(left, top, panelWidth, panelHeight, 0xFF8E7C59);
        g.renderOutline(left + 4, top + 4, panelWidth - 8, panelHeight - 8, 0xFF403947);

        g.drawCenteredString(font, title, width / 2, top + 13, 0xFFE5D3A4);
        if (!affinities.isEmpty()) {
            MagicElement element = affinities.get(selected);
            AffinitySigil.draw(g, element, width / 2, top + 59, 0, 1);
            g.drawCenteredString(font, Component.literal(element.schoolName()), width / 2, top + 96,
                    0xFF000000 | AffinitySigil.color(element));
        } else {
            g.drawCenteredString(font, Component.translatable("gui.misaza.affinity.unwritten"),
                    width / 2, top + 62, 0xFFC4BED0);
        }

        // The scissor clips rows cut by the band edges, while the test below skips rows wholly
        // outside it, using a 9-pixel glyph height.
        g.enableScissor(left + 12, bodyTop, left + panelWidth - 12, bodyBottom);
        int y = bodyTop - scroll;
        for (InkLine line : lines) {
            if (y + 9 >= bodyTop && y < bodyBottom) {
                g.drawString(font, line.text(), left + 18, y, 0xFF000000 | line.color(), false);
            }
            y += 12;
        }
        g.disableScissor();
        if (maxScroll() > 0) {
            int track = bodyBottom - bodyTop;
            // Thumb length is the visible share of the track, at least 12; e.g. a 212 track over
            // 360 pixels of text gives 212*212/360 = 124.
            int thumb = Math.max(12, track * track / (lines.size() * 12));
            // Maps scroll 0..maxScroll linearly onto the free track; maxScroll is positive inside
            // this branch, so the division is defined.
            int thumbY = bodyTop + (track - thumb) * scroll / maxScroll();
            g.fill(left + panelWidth - 12, bodyTop, left + panelWidth - 10, bodyBottom, 0xFF403947);
            g.fill(left + panelWidth - 12, thumbY, left + panelWidth - 10, thumbY + thumb, 0xFFD8BC82);
        }

        Component footer = affinities.size() > 1
                ? Component.translatable("gui.misaza.affinity.page", selected + 1, affinities.size())
                : Component.translatable("gui.misaza.affinity.footer");
        g.drawString(font, footer, left + 14, top + panelHeight - 21, 0xFFB7ADBC, false);
        // The widgets are drawn here by hand after the panel, so the buttons sit on top of it.
        for (Renderable widget : renderables) widget.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves 24 pixels, two rows; positive scrollY (wheel up) lowers the
        // offset, and the event is always consumed.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) (scrollY * 24)));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The journal key bound in MisazaClient closes the screen.
        if (MisazaClient.AFFINITY_JOURNAL_KEY.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN || keyCode == GLFW.GLFW_KEY_PAGE_UP) {
            // A page step is the band height less one 12-pixel row, so one line carries over, but
            // never under 24; a 212 band steps by 200.
            scroll = Math.max(0, Math.min(maxScroll(), scroll
                    + (keyCode == GLFW.GLFW_KEY_PAGE_DOWN ? 1 : -1) * Math.max(24, bodyBottom - bodyTop - 12)));
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_HOME) {
            scroll = 0;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_END) {
            scroll = maxScroll();
            return true;
        }
        if (affinities.size() > 1 && (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT)) {
            select(keyCode == GLFW.GLFW_KEY_LEFT ? -1 : 1);
            return true;
        }
        // Other keys, Escape included, get Screen's default handling.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public Component getNarrationMessage() {
        // Narration speaks the school name, gifts, practice and limits joined with ". ", leaving
        // out the motto and the roots section.
        Component message = super.getNarrationMessage();
        if (affinities.isEmpty()) {
            return message.copy().append(". ").append(Component.translatable("gui.misaza.affinity.empty"));
        }
        MagicElement element = affinities.get(selected);
        return message.copy()
                .append(". " + element.schoolName() + ". ")
                .append(Component.translatable("affinity.misaza." + element.id() + ".gifts"))
                .append(". ")
                .append(Component.translatable("affinity.misaza." + element.id() + ".practice",
                        MisazaClient.TORPEDO_DASH_KEY.getTranslatedKeyMessage(),
                        MisazaClient.SPELL_ROULETTE_KEY.getTranslatedKeyMessage(),
                        minecraft.options.keyShift.getTranslatedKeyMessage(),
                        minecraft.options.keyJump.getTranslatedKeyMessage()))
                .append(". ")
                .append(Component.translatable("affinity.misaza." + element.id() + ".limits"));
    }

    /**
     * One wrapped row and its RGB colour; the opaque alpha byte is added when it is drawn.
     */
    private record InkLine(FormattedCharSequence text, int color) {}
}
