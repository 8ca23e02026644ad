// Plain stand-in for net.minecraft.client.player.Input, written for this mod: this tick's movement keys and impulses.
package net.minecraft.client.player;

public class Input {
    /** Strafe (+1 left, -1 right) and walk (+1 forward, -1 back) amounts. */
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    /** Sets the impulses from the direction flags, as the keyboard does each tick. */
    public void tick(boolean slowDown, float slowFactor) {
        forwardImpulse = up == down ? 0F : up ? 1F : -1F;
        leftImpulse = left == right ? 0F : left ? 1F : -1F;
        if (slowDown) {
            forwardImpulse *= slowFactor;
            leftImpulse *= slowFactor;
        }
    }
}
