/*
 * Gives each element an RGB colour and draws its emblem entirely from one-pixel fills: a faint
 * dotted ring, four dots orbiting by the time argument, and an element-specific polyline of fixed
 * offsets from the centre joined by line. argb supplies the alpha for every colour, so callers
 * fade the whole sigil through opacity.
 */
package com.misaza.magicstart;

import net.minecraft.client.gui.GuiGraphics;

/** Procedural affinity sigils drawn pixel by pixel. */
final class AffinitySigil {
    private AffinitySigil() {}

    /**
     * An exhaustive switch over the enum, so adding an element without a colour fails to compile.
     */
    static int color(MagicElement element) {
        return switch (element) {
            case HYDRO -> 0x72DDEB;
            case PYRO -> 0xFF9971;
            case ECO -> 0xA9D781;
            case AERO -> 0xC9E6E8;
            case LUMO -> 0xFFE29A;
            case NECRO -> 0xC7A1E8;
            case MYSTO -> 0xE8A6E2;
            case FLUO -> 0xB9AEDC;
            case CHRONO -> 0x80D4C3;
            case CELESTO -> 0xADBFFF;
        };
    }

    static void draw(GuiGraphics g, MagicElement element, int x, int y, double time, float opacity) {
        int ink = argb(color(element), opacity);
        int faint = argb(color(element), opacity * 0.38F);
        // 48 dots 7.5 degrees apart on a radius of 27.
        for (int i = 0; i < 48; i++) {
            double a = i * Math.PI / 24.0;
            int px = x + (int) Math.round(Math.cos(a) * 27.0);
            int py = y + (int) Math.round(Math.sin(a) * 27.0);
            g.fill(px, py, px + 1, py + 1, faint);
        }
        double direction = element == MagicElement.CHRONO ? -1.0 : 1.0;
        for (int i = 0; i < 4; i++) {
            // With time in ticks a full turn takes about 2π/0.022 ≈ 286; the dots stay a quarter
            // turn apart, and the journal's time of 0 holds them still.
            double a = time * 0.022 * direction + i * Math.PI / 2.0;
            int px = x + (int) (Math.cos(a) * 31.0);
            int py = y + (int) (Math.sin(a) * 31.0);
            g.fill(px - 1, py - 1, px + 2, py + 2, ink);
        }

        // Points are x, y offsets joined in order, so an outline closes only when its last point
        // repeats the first; ECO's extra final point adds an open stroke.
        int[][] points = switch (element) {
            case HYDRO -> new int[][]{{0, -18}, {-12, 2}, {-10, 12}, {0, 17}, {10, 12}, {12, 2}, {0, -18}};
            case PYRO -> new int[][]{{0, -19}, {-3, -3}, {-10, -9}, {-13, 7}, {-6, 16}, {6, 16},
                    {13, 7}, {7, -8}, {3, 2}, {0, -19}};
            case ECO -> new int[][]{{13, -16}, {-7, -10}, {-14, 0}, {-10, 12}, {1, 14}, {12, 5}, {13, -16}, {-13, 17}};
            case AERO -> new int[][]{{-17, 9}, {8, 9}, {15, 2}, {11, -4}, {5, -4}, {-1, 2}, {-16, 2}};
            case LUMO -> new int[][]{{0, -18}, {5, -5}, {18, 0}, {5, 5}, {0, 18}, {-5, 5},
                    {-18, 0}, {-5, -5}, {0, -18}};
            case NECRO -> new int[][]{{-12, 16}, {-12, -5}, {-7, -14}, {7, -14}, {12, -5}, {12, 16}, {-12, 16}};
            case MYSTO -> new int[][]{{0, -18}, {16, 9}, {-16, 9}, {0, -18},
                    {0, 18}, {16, -9}, {-16, -9}, {0, 18}};
            case FLUO -> new int[][]{{7, -17}, {-7, -13}, {-14, -3}, {-12, 9}, {-3, 17},
                    {9, 14}, {0, 9}, {-3, 0}, {0, -10}, {7, -17}};
            case CHRONO -> new int[][]{{-12, -16}, {12, -16}, {-12, 16}, {12, 16}, {-12, -16}};
            case CELESTO -> new int[][]{{0, -19}, {4, -5}, {17, -7}, {8, 3}, {12, 16}, {0, 9},
                    {-12, 16}, {-8, 3}, {-17, -7}, {-4, -5}, {0, -19}};
        };
        for (int i = 1; i < points.length; i++) {
            line(g, x + points[i - 1][0], y + points[i - 1][1], x + points[i][0], y + points[i][1], ink);
        }
        if (element == MagicElement.NECRO) {
            line(g, x, y - 7, x, y + 10, ink);
            line(g, x - 6, y, x + 6, y, ink);
        } else if (element == MagicElement.AERO) {
            line(g, x - 10, y - 8, x + 10, y - 8, ink);
        }
    }

    static int argb(int rgb, float opacity) {
        // Alpha is opacity*255 clamped to 0..255 in the top byte; e.g. opacity 0.5 gives 127. rgb
        // must fit in 24 bits, since higher bits would be ORed into the alpha.
        return Math.max(0, Math.min(255, (int) (opacity * 255F))) << 24 | rgb;
    }

    private static void line(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // Steps equal the longer axis span, so consecutive pixels never leave a gap; a zero-length
        // segment draws a single pixel.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : i / (double) steps;
            int x = (int) Math.round(x0 + (x1 - x0) * t);
            int y = (int) Math.round(y0 + (y1 - y0) * t);
            g.fill(x, y, x + 1, y + 1, color);
        }
    }
}
