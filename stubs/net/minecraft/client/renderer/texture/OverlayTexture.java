// Plain stand-in for net.minecraft.client.renderer.texture.OverlayTexture, written for this mod: the packed "no overlay" coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** u 0 (no white flash), v 10 (no red hurt tint). */
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
