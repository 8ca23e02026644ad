/*
 * Lists the fluo spells as enum constants, each with a string id, a display name and a cooldown
 * length in ticks, read back through three accessors. The values are fixed in this table;
 * cooldowns range from 60 ticks for CURSE_OF_LITERATURE to 1200 for GREEDY.
 */
package com.misaza.magicstart;

public enum FluoSpell {
    /**
     * Each id is distinct and starts with fluo_, but ids don't always follow the constant name
     * (DREAD_CLOUD has fluo_dread, MARK_OF_MISFORTUNE has fluo_mark), so id() can't be derived
     * from name().
     */
    WRONG_ONE("fluo_wrong_one", "Wrong One", 240),
    COUNTERSPELL("fluo_counterspell", "Counter Spell", 240),
    BLIGHT("fluo_blight", "Blight", 160),
    DREAD_CLOUD("fluo_dread", "Dread Cloud", 160),
    PLAGUE_MIST("fluo_plague_mist", "Plague Mist", 240),
    WAILING_WINDS("fluo_wailing_winds", "Wailing Winds", 240),
    MARK_OF_MISFORTUNE("fluo_mark", "Mark of Misfortune", 200),
    CURSE_OF_MIND("fluo_curse_mind", "Curse of the Mind", 200),
    CURSE_OF_CONFUSION("fluo_curse_confusion", "Curse of Confusion", 200),
    CURSE_OF_NIGHT("fluo_curse_night", "Curse of the Night", 360),
    LUNAR_LINK("fluo_lunar_link", "Lunar Link", 240),
    BEDRIDDEN("fluo_bedridden", "Bedridden", 160),
    FALL("fluo_fall", "Fall", 200),
    CURSE_OF_DARKNESS("fluo_curse_darkness", "Curse of Darkness", 300),
    CURSE_OF_LITERATURE("fluo_curse_literature", "Curse of Literature", 60),
    ROT_BURST("fluo_rot_burst", "Rot Burst", 160),
    DECAYING_TOUCH("fluo_decaying_touch", "Decaying Touch", 80),
    FUNGAL_BLOOM("fluo_fungal_bloom", "Fungal Bloom", 160),
    COUGHING_GAS("fluo_coughing_gas", "Coughing Gas", 240),
    UNBRIDLED_GENIUS("fluo_unbridled_genius", "Unbridled Genius", 900),
    GREEDY("fluo_greedy", "Greedy", 1200),
    IMPOSTOR("fluo_impostor", "Impostor", 600),
    CURSE_OF_TRANSFORMATION("fluo_curse_transformation", "Curse of Transformation", 900);

    private final String id;
    private final String displayName;
    /**
     * Game ticks; at 20 ticks per second, 240 is 12 seconds and 1200 is one minute.
     */
    private final int cooldownTicks;

    FluoSpell(String id, String displayName, int cooldownTicks) {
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
