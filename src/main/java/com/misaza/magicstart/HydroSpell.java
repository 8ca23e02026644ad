/*
 * Lists the 22 Hydromancy spells, each pairing a string id, a player-facing display name and a
 * cooldown count, all exposed through read-only accessors.
 */
package com.misaza.magicstart;

public enum HydroSpell {
    /**
     * Every id here is hydro_ plus the lowercase constant name, but each is stored literally, so
     * renaming a constant leaves its id unchanged. Display names can differ from the constant, as
     * with FROST_GOLEM shown as Summon Frost Golem.
     */
    DOUSE("hydro_douse", "Douse", 40),
    WATER_WALK("hydro_water_walk", "Water Walk", 400),
    SEA_DWELLER("hydro_sea_dweller", "Sea Dweller", 600),
    ICE_PILLAR("hydro_ice_pillar", "Ice Pillar", 100),
    FROST_GOLEM("hydro_frost_golem", "Summon Frost Golem", 600),
    WATER_SPEAR("hydro_water_spear", "Water Spear", 60),
    ICE_PRISON("hydro_ice_prison", "Ice Prison", 240),
    FROST_DOME("hydro_frost_dome", "Frost Dome", 240),
    SNOW_DAY("hydro_snow_day", "Snow Day", 200),
    DEATH_RAIN("hydro_death_rain", "Death Rain", 360),
    SURF("hydro_surf", "Surf", 80),
    GRAND_TSUNAMI("hydro_grand_tsunami", "Grand Tsunami", 360),
    DROWN_WITH_ME("hydro_drown_with_me", "Drown With Me", 240),
    WATER_WORLD("hydro_water_world", "Water World", 400),
    RIPTIDE_SNAP("hydro_riptide_snap", "Riptide Snap", 100),
    HEALING_CURRENT("hydro_healing_current", "Healing Current", 160),
    ICE_SLICK("hydro_ice_slick", "Ice Slick", 140),
    BUBBLE_CAGE("hydro_bubble_cage", "Bubble Cage", 240),
    UNDERTOW("hydro_undertow", "Undertow", 240),
    PRESSURE_JET("hydro_pressure_jet", "Pressure Jet", 200),
    FLOODGATE("hydro_floodgate", "Floodgate", 440),
    ABYSSAL_SINK("hydro_abyssal_sink", "Abyssal Sink", 480);

    private final String id;
    private final String displayName;
    /**
     * Named as a tick count: at the standard 20 ticks per second, DOUSE's 40 is 2 seconds and
     * ABYSSAL_SINK's 480 is 24 seconds.
     */
    private final int cooldownTicks;

    HydroSpell(String id, String displayName, int cooldownTicks) {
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
