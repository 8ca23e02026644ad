package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.*;

import com.misaza.example.Game;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CooldownTest {
    /** Ticks until the item's cooldown runs out. */
    private static int cooldown(Game game, Item item) {
        int ticks = 0;
        while (game.player().getCooldowns().isOnCooldown(item) && ticks < 1000) {
            game.tick(1);
            ticks++;
        }
        return ticks;
    }

    // Rule: Celesto affinity cuts Celesto cooldowns 8% per moon step on moonlit nights and adds 15% on new-moon days.
    @ParameterizedTest(name = "{0} with {1} at time {2}: {3} ticks")
    @CsvSource({
            "spell_celesto, celesto, 18000, 40",              // full moon night: 60 * 68%
            "spell_celesto, celesto, 42000, 45",              // phase 1 night: 60 * 76%, rounded down
            "spell_celesto, celesto, 102000, 69",             // new moon (phase 4) day: 60 * 115%
            "spell_celesto, celesto, 114000, 60",             // new moon night: unchanged
            "spell_celesto, celesto, 6000, 60",               // full moon day: unchanged
            "scroll_celesto_gravity_hop, celesto, 18000, 68", // Celesto scrolls too: 100 * 68%
            "spell_pyro, celesto, 18000, 60",                 // other schools keep their cooldown
            "spell_celesto, pyro, 18000, 60"                  // no Celesto affinity: unchanged
    })
    void celestoCooldownFollowsTheMoon(String spell, String affinity, long time, int ticks) {
        Game game = Worlds.mage("all", 0, 1L);
        game.run("/tag add misaza.affinity." + affinity);
        game.run("/time set " + time);
        game.run("hold misaza:" + spell);
        Item item = game.player().getMainHandItem().getItem();
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertEquals(ticks, cooldown(game, item));
    }

    // Rule: Mysto affinity's Arcane Misfire (seed 53: the first cast) skips the cooldown; the next cast gets it.
    @Test
    void mystoMisfireSkipsTheCooldown() {
        Game game = Worlds.mage("pyro", 0, 53L);
        game.run("/tag add misaza.affinity.mysto");
        game.run("hold misaza:spell_pyro");
        assertTrue(game.run("use").contains("[action bar] Arcane Misfire resets the spell."));
        Item book = game.player().getMainHandItem().getItem();
        assertFalse(game.player().getCooldowns().isOnCooldown(book));
        assertFalse(game.run("use").contains("[action bar] Arcane Misfire resets the spell."));
        assertEquals(60, cooldown(game, book));
    }
}
