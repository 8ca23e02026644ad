/*
 * Fixed table of twenty spells, each constant pairing a lowercase string key, a human-readable
 * name and a cooldown length in game ticks. The constructor only stores the three values and the
 * accessors return them unchanged, so nothing here is computed or mutable.
 */
package com.misaza.magicstart;

public enum AeroSpell {
    SKYHOOK("aero_skyhook", "Skyhook", 100),
    STRIKE_TELEPORT("aero_strike_teleport", "Strike Teleport", 160),
    AIR_SLICE("aero_slice", "Air Slice", 100),
    STATIC_SHOCK("aero_static_shock", "Static Shock", 160),
    LIGHTNING_STRIKE("aero_lightning", "Lightning Strike", 160),
    HEAVY_WIND("aero_heavy_wind", "Heavy Wind", 200),
    CYCLONE("aero_cyclone", "Cyclone", 240),
    LIGHTNING_CHAIN("aero_chain", "Lightning Chain", 280),
    KIRIN("aero_kirin", "Kirin", 400),
    ALMIGHTY_PUSH("aero_push", "Almighty Push", 360),
    HURRICANE("aero_hurricane", "Hurricane", 700),
    HEAVENS_HAND("aero_heavens_hand", "Heaven's Hand", 360),
    TAILWIND("aero_tailwind", "Tailwind", 160),
    AIR_STEP("aero_air_step", "Air Step", 200),
    FEATHER_GUARD("aero_feather_guard", "Feather Guard", 240),
    WIND_SHEAR("aero_wind_shear", "Wind Shear", 240),
    PRESSURE_DROP("aero_pressure_drop", "Pressure Drop", 280),
    DEFLECTING_GALE("aero_deflecting_gale", "Deflecting Gale", 360),
    STORMCALL("aero_stormcall", "Stormcall", 600),
    EYE_OF_THE_STORM("aero_eye_storm", "Eye of the Storm", 600);

    /**
     * Key kept separate from the constant name, so renaming a constant does not change the string
     * this accessor returns.
     */
    private final String id;
    private final String displayName;
    /**
     * Cooldown in ticks; at the game's usual 20 ticks per second, 100 is five seconds and the
     * largest, 700, is thirty-five seconds.
     */
    private final int cooldownTicks;

    AeroSpell(String id, String displayName, int cooldownTicks) {
        this.id = id;
        this.displayName = displayName;
        this.cooldownTicks = cooldownTicks;
    }

    public String id() { return id; }
    public String displayName() { return displayName; }
    public int cooldownTicks() { return cooldownTicks; }
}
