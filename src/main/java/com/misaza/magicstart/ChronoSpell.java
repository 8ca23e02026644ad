/*
 * Catalogue of the Chronomancy spells. ChronoSpellItem turns the display name into the item name,
 * prefixes the id with "spell_" for the tooltip and tier checks, and passes the tick count to the
 * spell cooldown.
 */
package com.misaza.magicstart;

public enum ChronoSpell {
    /**
     * Ticks run at 20 per second, so Time Skip's 160 is 8 seconds and Past Clone's 700 is 35
     * seconds.
     */
    SKIP("chrono_skip", "Time Skip", 160),
    BUBBLE("chrono_bubble", "Time Bubble", 500),
    LOOP("chrono_loop", "Time Loop", 360),
    BEYOND_YEARS("chrono_beyond_years", "Beyond the Years", 500),
    TIME_FORM("chrono_time_form", "Time Form", 500),
    BEGINNING("chrono_beginning", "The Beginning", 500),
    TOMORROW("chrono_tomorrow", "Tomorrow", 600),
    YESTERDAY("chrono_yesterday", "Yesterday", 600),
    FREEZE("chrono_freeze", "Time Freeze", 500),
    REVERSE("chrono_reverse", "Time Reverse", 600),
    PAST_CLONE("chrono_past_clone", "Past Clone", 700),
    TRICK_OF_PAST("chrono_trick_of_past", "Trick of the Past", 500),
    PAST_KNOWLEDGE("chrono_past_knowledge", "Past Knowledge", 240),
    FORESIGHT("chrono_foresight", "Foresight", 500),
    ANCHOR_POINT("chrono_anchor_point", "Anchor Point", 240),
    IMPATIENT("chrono_impatient", "Impatient", 400);

    /**
     * The id must keep the form the tooltip key expects, for example "chrono_skip" becomes
     * "spell_chrono_skip".
     */
    private final String id;
    private final String displayName;
    private final int cooldownTicks;

    ChronoSpell(String id, String displayName, int cooldownTicks) {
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
