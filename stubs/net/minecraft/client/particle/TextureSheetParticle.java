// Plain stand-in for net.minecraft.client.particle.TextureSheetParticle, written for this mod: a camera-facing square showing a sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends Particle {
    /** Half the square's side, in blocks. */
    protected float quadSize = 0.1F;
    /** The sprite set the picture comes from. */
    protected SpriteSet sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public void pickSprite(SpriteSet sprites) {
        this.sprite = sprites;
    }
}
