/*
 * Mysto spells as constants, each pairing a stable string id with a display name and a cooldown in
 * ticks, read through the three accessors. At 20 ticks per second, the cooldowns range from 5
 * seconds for Blink to 45 seconds for Treasure and Field of Mystery.
 */
package com.misaza.magicstart;

/**
 * Mysto spells with their ids, display names and cooldowns in ticks.
 */
public enum MystoSpell {
    /**
     * 100 ticks gives 5 seconds, the shortest cooldown in this enum.
     */
    BLINK("mysto_blink", "Blink", 100),
    VANISH("mysto_vanish", "Vanish", 400),
    ARCANE_SHIELD("mysto_shield", "Arcane Shield", 400),
    MAGNETIZATION("mysto_magnetization", "Magnetization", 240),
    SUBSTITUTION("mysto_substitution", "Substitution", 400),

    ARCANE_BLAST("mysto_blast", "Arcane Blast", 160),
    GRAVITY_WELL("mysto_gravity_well", "Gravity Well", 300),
    MANA_STORM("mysto_mana_storm", "Mana Storm", 500),

    PRESTIDIGITATION("mysto_prestidigitation", "Prestidigitation", 200),
    STEAL("mysto_steal", "Steal", 400),
    TREASURE("mysto_treasure", "Treasure", 900),

    UNLONELY("mysto_unlonely", "Unlonely", 600),
    GROW("mysto_grow", "Grow", 500),
    SHRINK("mysto_shrink", "Shrink", 500),

    FLIGHT("mysto_flight", "Flight", 600),
    FIELD_OF_MYSTERY("mysto_field_of_mystery", "Field of Mystery", 900),

    /**
     * 700 ticks gives 35 seconds before Magical Source can be used again.
     */
    MAGICAL_SOURCE("mysto_magical_source", "Magical Source", 700);

    /**
     * A lookup key that stays separate from the constant name, so renaming a constant does not
     * change it.
     */
    private final String id;
    private final String displayName;
    private final int cooldownTicks;

    MystoSpell(String id, String displayName, int cooldownTicks) {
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
