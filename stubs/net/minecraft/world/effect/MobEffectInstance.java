// Plain stand-in for net.minecraft.world.effect.MobEffectInstance, written for this mod: one active effect with its remaining ticks and level.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    /** Duration of an effect that never runs out. */
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    /** A separate copy with the same values. */
    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    /** Remaining ticks, or INFINITE_DURATION. */
    public int getDuration() {
        return duration;
    }

    /** 0 is level I, 1 is level II, ... */
    public int getAmplifier() {
        return amplifier;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** Counts down one tick; returns whether the effect is still running afterwards. */
    public boolean tick() {
        if (isInfiniteDuration()) {
            return true;
        }
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    /**
     * Merges a newly applied instance of the same effect: a higher level replaces this one, the same
     * level only extends the duration. Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && outlasts(other.duration, duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private static boolean outlasts(int candidate, int current) {
        if (current == INFINITE_DURATION) {
            return false;
        }
        return candidate == INFINITE_DURATION || candidate > current;
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + (isInfiniteDuration() ? "infinite" : duration);
    }
}
