/*
 * Catalogue of the Celesto spells, each constant fixing a string id, the name shown to players and
 * a cooldown length in game ticks. The values are only stored and returned here; the enum has no
 * behaviour of its own.
 */
package com.misaza.magicstart;

public enum CelestoSpell {
    /**
     * Cooldowns are in ticks at 20 per second, so 120 is 6 seconds and 700 is 35 seconds. Every id
     * carries the "celesto_" prefix, and the ids must stay distinct if they are used as lookup
     * keys.
     */
    STAR_BEAM("celesto_star_beam", "Star Beam", 120),
    SPACE_SHIFT("celesto_space_shift", "Space Shift", 160),
    PLANETARY_SHIFT("celesto_planetary_shift", "Planetary Shift", 240),
    TINY_STAR("celesto_tiny_star", "Tiny Star Summon", 80),
    VACUUM("celesto_vacuum", "Vacuum", 200),
    LIGHTSPEED("celesto_lightspeed", "Lightspeed", 240),
    SOLAR_FLARE("celesto_solar_flare", "Solar Flare", 280),
    ANTI_GRAVITY_FIELD("celesto_anti_gravity_field", "Anti Gravity Field", 320),
    WEIGHTLESS("celesto_weightless", "Weightless", 280),
    STORAGE("celesto_storage", "Storage", 600),
    BLACK_HOLE("celesto_black_hole", "Black Hole", 400),
    STARFALL("celesto_starfall", "Starfall", 500),
    HUMAN_METEOR("celesto_human_meteor", "Human Meteor", 500),
    GRAVITY_HOP("celesto_gravity_hop", "Gravity Hop", 100),
    STAR_COMPASS("celesto_star_compass", "Star Compass", 240),
    COMET_KICK("celesto_comet_kick", "Comet Kick", 160),
    ORBITAL_PEBBLE("celesto_orbital_pebble", "Orbital Pebble", 240),
    MOONCHAIN("celesto_moonchain", "Moonchain", 280),
    METEORIC_GUARD("celesto_meteoric_guard", "Meteoric Guard", 360),
    VOID_POCKET("celesto_void_pocket", "Void Pocket", 320),
    CONSTELLATION_GATE("celesto_constellation_gate", "Constellation Gate", 600),
    FALLING_FIRMAMENT("celesto_falling_firmament", "Falling Firmament", 700),
    ECLIPSE("celesto_eclipse", "Eclipse", 700);

    /**
     * Set once in the constructor and never changed, so each constant's data is fixed for the life
     * of the program.
     */
    private final String id;
    private final String displayName;
    private final int cooldownTicks;

    CelestoSpell(String id, String displayName, int cooldownTicks) {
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
