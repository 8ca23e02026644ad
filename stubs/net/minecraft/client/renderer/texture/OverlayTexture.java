// Plain stand-in for net.minecraft.client.renderer.texture.OverlayTexture, written for this mod: only the members the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
