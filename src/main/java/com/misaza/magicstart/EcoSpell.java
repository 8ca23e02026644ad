/*
 * Catalogue of the Eco spells, each constant carrying a string id, the name shown to players and a
 * cooldown length in game ticks. The enum only holds and returns these values; the behaviour lives
 * in whatever code reads them.
 */
package com.misaza.magicstart;

public enum EcoSpell {
    /**
     * At 20 ticks per second, 80 is 4 seconds for Rock Blast and 700 is 35 seconds for Earthquake.
     * All ids start with "eco_", and they must stay distinct if they are used as keys.
     */
    THORN_SURGE("eco_thorn_surge", "Thorn Surge", 120),
    ENTANGLE("eco_entangle", "Entangle", 160),
    LEAF_DOME("eco_leaf_dome", "Leaf Dome", 240),
    TREMOR("eco_tremor", "Tremor", 140),
    FOREST("eco_forest", "Forest", 400),
    BLOOM("eco_bloom", "Bloom Burst", 200),
    DIRT_PILLAR("eco_dirt_pillar", "Dirt Pillar", 100),
    ORE_SENSE("eco_ore_sense", "Ore Sense", 240),
    SPIDER("eco_spider", "Summon Spider", 360),
    SWARM("eco_swarm", "Summon Swarm", 400),
    IRON_GOLEM("eco_iron_golem", "Summon Iron Golem", 600),
    TUNNEL_SYSTEM("eco_tunnel_system", "Tunnel System", 120),
    EARTHQUAKE("eco_earthquake", "Earthquake", 700),
    ROCK_BLAST("eco_rock_blast", "Rock Blast", 80),
    PELLET("eco_pellet", "Pellet", 100),
    BOULDER_SHOT("eco_boulder_shot", "Boulder Shot", 160),
    ROCK_SPIRAL("eco_rock_spiral", "Rock Spiral", 360),
    ROCK_WALL("eco_rock_wall", "Rock Wall", 240),
    BURROW("eco_burrow", "Burrow", 320),
    INSTANT_GRAVE("eco_instant_grave", "Instant Grave", 300),
    REBIRTH("eco_rebirth", "Rebirth", 200);

    /**
     * These fields are final and assigned only in the constructor.
     */
    private final String id;
    private final String displayName;
    private final int cooldownTicks;

    EcoSpell(String id, String displayName, int cooldownTicks) {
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
