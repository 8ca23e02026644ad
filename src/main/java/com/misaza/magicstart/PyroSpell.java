/*
 * Lists the fire school's spells as enum constants. Each constant carries a lowercase id with a
 * pyro_ prefix, a display name for players and a cooldown in game ticks, all read back through
 * plain accessors.
 */
package com.misaza.magicstart;

/**
 * Pyromancy (fire) spells with their ids, display names and cooldowns in ticks.
 */
public enum PyroSpell {
    /**
     * Cooldowns count ticks at 20 per second, so IGNITE's 20 is one second and INFERNO_NOVA's 360
     * is eighteen seconds.
     */
    IGNITE           ("pyro_ignite",            "Ignite",            20),
    CAUTERIZE        ("pyro_cauterize",         "Cauterize",         240),
    INFERNO_NOVA     ("pyro_inferno_nova",      "Inferno Nova",      360),
    FLAME_WALL       ("pyro_flame_wall",        "Flame Wall",        160),
    METEOR_SHOWER    ("pyro_meteor_shower",     "Meteor Shower",     400),
    BLAZING_DASH     ("pyro_blazing_dash",      "Blazing Dash",      160),
    FIREBALL         ("pyro_fireball",          "Fireball",          280),
    RAGING_FLAME     ("pyro_raging_flame",      "Raging Flame",      200),
    HOT_MEAL         ("pyro_hot_meal",          "Hot Meal",          100),
    DRAGONS_BREATH   ("pyro_dragons_breath",    "Dragon's Breath",   240),
    BURNING_AURA     ("pyro_burning_aura",      "Burning Aura",      500),
    BURNING_RAIN     ("pyro_burning_rain",      "Burning Rain",      400),
    BURNING_TSUNAMI  ("pyro_burning_tsunami",   "Burning Tsunami",   440),
    FLAME_TORNADO    ("pyro_flame_tornado",     "Flame Tornado",     360),
    HEATED_PICKAXE   ("pyro_heated_pickaxe",     "Heated Pickaxe",    700),
    NETHER_ON_EARTH  ("pyro_nether_on_earth",   "Nether on Earth",   800),
    RANDOM_IGNITION  ("pyro_random_ignition",   "Random Ignition",   240),
    SPONTANEOUS_COMBUSTION ("pyro_spontaneous_combustion", "Spontaneous Combustion", 200),
    THE_FLOOR        ("pyro_the_floor",         "The Floor",         360),
    /**
     * THE_HOMELAND has the longest cooldown here: 1200 ticks, or one minute.
     */
    THE_HOMELAND     ("pyro_the_homeland",       "The Homeland",      1200);

    /**
     * Ids are distinct across constants, and each one is the constant name in lowercase after the
     * pyro_ prefix.
     */
    private final String id;
    private final String displayName;
    private final int cooldownTicks;

    PyroSpell(String id, String displayName, int cooldownTicks) {
        this.id = id;
        this.displayName = displayName;
        this.cooldownTicks = cooldownTicks;
    }

    public String id() { return id; }
    public String displayName() { return displayName; }
    public int cooldownTicks() { return cooldownTicks; }
}
