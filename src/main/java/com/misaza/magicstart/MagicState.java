package com.misaza.magicstart;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player magic progression flags stored as entity tags, plus timed states kept in
 * the player's persistent data.
 *
 * Tags in use:
 * - misaza.started                  -> the player has begun their journey
 * - misaza.affinity_set             -> the player has an affinity
 * - misaza.magic.<element>          -> player knows that element
 * - misaza.magic.all                -> shortcut tag: knows every element
 * - misaza.magic.card_casting       -> knows every element
 * - misaza.magic.unbridled_genius   -> knows every element
 * - misaza.affinity.<element>       -> player has an affinity for that element
 */
public final class MagicState {

    private static final String STARTED = "misaza.started";
    private static final String AFFINITY_SET = "misaza.affinity_set";
    private static final String ALL_MAGIC = "misaza.magic.all";

    // Each of these grants knowledge of every element.
    public static final String CARD_CASTING = "misaza.magic.card_casting";
    public static final String UNBRIDLED_GENIUS = "misaza.magic.unbridled_genius";

    /**
     * The three timers hold absolute game times. A value of 0 or an absent key means not set,
     * since getLong returns 0 when the key is missing.
     */
    private static final String AFFINITY_SUPPRESSED_UNTIL = "misaza.affinity_suppressed_until";
    private static final String MAGICAL_SOURCE_UNTIL = "misaza.mysto.magical_source_until";
    private static final String SILENCED_UNTIL = "misaza.mysto.silenced_until";

    private MagicState() {}

    public static boolean hasStarted(Player player) {
        return player.getTags().contains(STARTED);
    }

    public static void markStarted(ServerPlayer player) {
        player.addTag(STARTED);
    }

    public static boolean knows(Player player, MagicElement element) {
        // This check is first and only takes effect for a ServerPlayer. For any other Player it is
        // skipped.
        if (isMagicalSourceActive(player)) return true; // Mysto's Magical Source knows all
        return player.getTags().contains(ALL_MAGIC)
            || player.getTags().contains(CARD_CASTING)
            || player.getTags().contains(UNBRIDLED_GENIUS)
            || player.getTags().contains(elementTag(element));
    }

    public static void learn(ServerPlayer player, MagicElement element) {
        player.addTag(elementTag(element));
    }

    public static void learnAll(ServerPlayer player) {
        // Adds ALL_MAGIC and every element tag, so knowledge stays even if ALL_MAGIC is later
        // removed.
        player.addTag(ALL_MAGIC);
        for (MagicElement element : MagicElement.values()) {
            learn(player, element);
        }
    }

    /**
     * Only checks that some affinity was chosen and ignores suppression, unlike
     * hasAffinity(Player, MagicElement).
     */
    public static boolean hasAffinity(ServerPlayer player) {
        return player.getTags().contains(AFFINITY_SET);
    }

    /** One-time selection; ignored if an affinity is already set. */
    public static void setAffinity(ServerPlayer player, MagicElement element) {
        if (hasAffinity(player)) return;
        addAffinity(player, element);
    }

    /** Gives an affinity without the one-time gate. */
    public static void addAffinity(ServerPlayer player, MagicElement element) {
        // Not gated, so repeated calls can leave a player holding several affinity tags.
        player.addTag(AFFINITY_SET);
        player.addTag(affinityTag(element));
    }

    public static boolean hasAffinity(Player player, MagicElement element) {
        if (isAffinitySuppressed(player)) return false;
        return player.getTags().contains(affinityTag(element));
    }

    /** Temporarily suppresses this player's affinities. */
    public static void suppressAffinity(ServerPlayer player, int ticks) {
        // Overwrites any running suppression rather than extending it. At game time 1000 with 200
        // ticks, suppression lasts while the time is below 1200.
        player.getPersistentData().putLong(AFFINITY_SUPPRESSED_UNTIL,
            player.serverLevel().getGameTime() + ticks);
    }

    public static boolean isAffinitySuppressed(Player player) {
        // Any Player that is not a ServerPlayer always reads as unsuppressed.
        if (!(player instanceof ServerPlayer sp)) return false;
        long until = sp.getPersistentData().getLong(AFFINITY_SUPPRESSED_UNTIL);
        return until > sp.serverLevel().getGameTime();
    }

    /** Whether Mysto's Magical Source is active; while it is, the player knows every element. */
    public static boolean isMagicalSourceActive(Player player) {
        if (!(player instanceof ServerPlayer sp)) return false;
        long until = sp.getPersistentData().getLong(MAGICAL_SOURCE_UNTIL);
        return until > sp.serverLevel().getGameTime();
    }

    /** Whether this player is silenced. */
    public static boolean isSilenced(Player player) {
        if (!(player instanceof ServerPlayer sp)) return false;
        long until = sp.getPersistentData().getLong(SILENCED_UNTIL);
        return until > sp.serverLevel().getGameTime();
    }

    /** Remaining silence time in ticks (0 if not silenced). */
    public static long silenceRemaining(ServerPlayer player) {
        long until = player.getPersistentData().getLong(SILENCED_UNTIL);
        // Clamped so an expired silence reports 0 instead of a negative value.
        return Math.max(0, until - player.serverLevel().getGameTime());
    }

    public static void grantMagicalSource(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong(MAGICAL_SOURCE_UNTIL,
            player.serverLevel().getGameTime() + ticks);
    }

    public static void silence(ServerPlayer player, int ticks) {
        player.getPersistentData().putLong(SILENCED_UNTIL,
            player.serverLevel().getGameTime() + ticks);
    }

    /** Ends an expired Magical Source and silences the player. */
    public static void tickMagicalSource(ServerPlayer player) {
        long now = player.serverLevel().getGameTime();
        long sourceUntil = player.getPersistentData().getLong(MAGICAL_SOURCE_UNTIL);
        // The '> 0' test and the reset to 0 make the expiry fire once. The silence starts from
        // when this runs, not from the stored expiry.
        if (sourceUntil > 0 && now >= sourceUntil) {
            player.getPersistentData().putLong(MAGICAL_SOURCE_UNTIL, 0L);
            silence(player, 400); // 20s silence after Magical Source
            // true sends the text to the action bar instead of chat.
            player.displayClientMessage(Component.literal("Your magical source dries up — silenced for 20 seconds.")
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    private static String elementTag(MagicElement element) {
        // The tag strings are the saved progress, so changing this prefix or an element id orphans
        // existing tags.
        return "misaza.magic." + element.id();
    }

    private static String affinityTag(MagicElement element) {
        return "misaza.affinity." + element.id();
    }
}
