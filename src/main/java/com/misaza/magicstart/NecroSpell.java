/*
 * Necro spells as constants, each pairing a stable string id with a display name and a cooldown in
 * ticks, read through the three accessors. At 20 ticks per second, the cooldowns range from 8
 * seconds for Soul Sight to 60 seconds for Turn the Village and Summon Army.
 */
package com.misaza.magicstart;

/**
 * Necro spells with their ids, display names and cooldowns in ticks.
 */
public enum NecroSpell {
    /**
     * 160 ticks gives 8 seconds, the shortest cooldown here.
     */
    SOUL_SIGHT("necro_soul_sight", "Soul Sight", 160),
    DEATH_BOND("necro_death_bond", "Death Bond", 400),
    SUMMON_ZOMBIE("necro_zombie", "Summon Zombie", 400),
    SUMMON_SKELETON("necro_skeleton", "Summon Skeleton", 400),

    SUMMON_HORDE("necro_horde", "Summon Horde", 700),
    HARROWING_SCREECH("necro_screech", "Harrowing Screech", 240),
    SOUL_DRAIN("necro_soul_drain", "Soul Drain", 300),
    CULL_THE_DEAD("necro_cull", "Cull the Dead", 360),

    GHOST_FORM("necro_ghost_form", "Ghost Form", 500),
    TURN_UNDEAD("necro_turn_undead", "Turn Undead", 400),
    /**
     * The display name adds "Summon" even though the constant and id leave it out.
     */
    SKELETON_HORSE("necro_skeleton_horse", "Summon Skeleton Horse", 800),

    SOUL_FREEZE("necro_soul_freeze", "Soul Freeze", 400),
    BANISH("necro_banish", "Banish", 500),

    SOUL_FORM("necro_soul_form", "Soul Form", 600),
    /**
     * 1200 ticks gives one minute, tied with Summon Army for the longest cooldown.
     */
    TURN_THE_VILLAGE("necro_turn_village", "Turn the Village", 1200),

    DEATH_STEP("necro_death_step", "Death Step", 200),
    SUMMON_ARMY("necro_summon_army", "Summon Army", 1200);

    /**
     * An id of the form "necro_" plus a short name, kept separate from the constant name.
     */
    private final String id;
    private final String displayName;
    private final int cooldownTicks;

    NecroSpell(String id, String displayName, int cooldownTicks) {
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
