/*
 * Lists the 21 Lumomancy spells as constants pairing a string id, a display name and a cooldown
 * count, all exposed through read-only accessors.
 */
package com.misaza.magicstart;

public enum LumoSpell {
    SMITE("lumo_smite", "Smite", 60),
    /**
     * Ids are stored literally and do not always match the constant name: INNER_LIGHT is
     * lumo_heal_self and PURIFYING_BURST is lumo_purge. An id therefore cannot be rebuilt from
     * name().
     */
    INNER_LIGHT("lumo_heal_self", "Inner Light", 160),
    RADIANT_WELLSPRING("lumo_heal_area", "Radiant Wellspring", 240),
    GUIDING_BEACON("lumo_beacon", "Guiding Beacon", 240),
    SANCTUARY_BARRIER("lumo_barrier", "Sanctuary Barrier", 320),
    PURIFYING_BURST("lumo_purge", "Purifying Burst", 240),
    LIGHT_BEAM("lumo_light_beam", "Light Beam", 160),
    /**
     * This is far the longest cooldown in the enum: at 20 ticks per second, 7440 ticks is 372
     * seconds, or 6.2 minutes.
     */
    CALM_SONG("lumo_calm_song", "Calm Song", 7440),
    HERE_COMES_THE_SUN("lumo_here_comes_the_sun", "Here Comes the Sun", 400),
    CRUEL_SUN("lumo_cruel_sun", "Cruel Sun", 200),
    THINK_FAST("lumo_think_fast", "Think Fast", 200),
    THE_PERFECT_CURE("lumo_perfect_cure", "The Perfect Cure", 400),
    LIFEFORCE("lumo_lifeforce", "Lifeforce", 160),
    LANTERN_TOUCH("lumo_lantern_touch", "Lantern Touch", 160),
    MENDING_GLEAM("lumo_mending_gleam", "Mending Gleam", 240),
    FLASH_STEP("lumo_flash_step", "Flash Step", 160),
    RADIANT_MARK("lumo_radiant_mark", "Radiant Mark", 280),
    DAYBREAK_WARD("lumo_daybreak_ward", "Daybreak Ward", 360),
    PRISM_SHIELD("lumo_prism_shield", "Prism Shield", 360),
    JUDGMENT_RAY("lumo_judgment_ray", "Judgment Ray", 480),
    FALSE_DAWN("lumo_false_dawn", "False Dawn", 700);

    private final String id;
    private final String displayName;
    private final int cooldownTicks;

    LumoSpell(String id, String displayName, int cooldownTicks) {
        this.id = id;
        this.displayName = displayName;
        this.cooldownTicks = cooldownTicks;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public int cooldownTicks() {
        return cooldownTicks;
    }
}
