// Plain stand-in for net.minecraft.client.gui.GuiGraphics, written for this mod: records what is drawn (text, fills, textures) in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    private final int guiWidth;
    private final PoseStack pose = new PoseStack();
    /** The scissor rectangle {x1, y1, x2, y2}, or null when nothing is clipped. */
    private int[] scissor;
    /** Everything drawn so far, in screen coordinates after the pose transform. */
    public final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        add("fill", x1, y1, x2, y2, color, color, null);
    }

    /** A vertical gradient from colorFrom at the top to colorTo at the bottom. */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        add("gradient", x1, y1, x2, y2, colorFrom, colorTo, null);
    }

    /** A 1 px frame drawn inside the given box, as four fills. */
    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Draws a texture region; only the texture and where it lands are kept. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        add("blit", x, y, x + width, y + height, 0, 0, texture.toString());
    }

    /** A 16x16 item icon with its count; kept as "<count> <name>". */
    public void renderItem(ItemStack stack, int x, int y) {
        add("item", x, y, x + 16, y + 16, 0, 0, stack.getCount() + " " + stack.getHoverName().getString());
    }

    /** Returns the x just past the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        String plain = Font.strip(text);
        add("text", x, y, x + font.width(plain), y + font.lineHeight, color, color, plain);
        return x + font.width(plain);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    /** The text is centred on x. */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /** Until disableScissor, anything wholly outside this rectangle is not drawn. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[]{x1, y1, x2, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    /** The texts drawn so far, in order. */
    public List<String> texts() {
        return drawn.stream().filter(d -> d.kind().equals("text")).map(Drawn::text).toList();
    }

    private void add(String kind, int x1, int y1, int x2, int y2, int color, int color2, String text) {
        Vector3f a = pose.transform(x1, y1, 0);
        Vector3f b = pose.transform(x2, y2, 0);
        Drawn d = new Drawn(kind, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color, color2, text);
        if (scissor != null && (d.x2() <= scissor[0] || d.x1() >= scissor[2] || d.y2() <= scissor[1] || d.y1() >= scissor[3])) {
            return;
        }
        drawn.add(d);
    }

    /** One drawing call: a kind (text, fill, gradient, blit, item), its box, colours (ARGB) and text or texture. */
    public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, int color2, String text) {
        @Override
        public String toString() {
            String box = "(" + x1 + "," + y1 + ")-(" + x2 + "," + y2 + ")";
            return switch (kind) {
                case "text" -> "text " + box + String.format(" #%08X \"%s\"", color, text);
                case "gradient" -> "gradient " + box + String.format(" #%08X..#%08X", color, color2);
                case "blit", "item" -> kind + " " + box + " " + text;
                default -> kind + " " + box + String.format(" #%08X", color);
            };
        }
    }
}
