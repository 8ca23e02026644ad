// Plain stand-in for net.minecraft.client.renderer.MultiBufferSource, written for this mod: the target renderers draw into (nothing is drawn here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    /** A source that takes nothing. */
    MultiBufferSource NONE = new MultiBufferSource() {};
}
