/*
 * Tests a command for named return points. Create places a time anchor rune and stores the
 * player's exact position under a name in the player's persistent data. Return teleports back
 * there, and menu lists the anchors with clickable commands. Once the rune is broken, the next
 * return refuses and forgets that anchor. Each test starts a game and drives it only through
 * game.run, checking chat and action bar lines, block states and the player's position.
 */
package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ChronoAnchorTest {
    /**
     * The trailing space lets each call append its subcommand directly.
     */
    private static final String ANCHOR = "/misaza_chrono_anchor ";

    // Job 31: the menu lists anchors, create places the rune, return brings the player back until the rune is broken.
    @Test
    void createReturnAndLoseAnAnchor() {
        Game game = Game.start(31);
        List<String> menu = game.run(ANCHOR + "menu");
        assertTrue(menu.contains("[chat] Chronomancy Anchors"));
        assertTrue(menu.contains("[chat] [Create New Anchor]  (click: /misaza_chrono_anchor create )"));
        assertTrue(menu.contains("[chat] No anchors saved."));
        // Fractional coordinates show that return restores the exact position, while the rune sits
        // on the floored block (3, 64, 7).
        game.run("/tp 3.5 64 7.25");
        assertTrue(game.run(ANCHOR + "create home").contains("[action bar] Anchor point \"home\" created."));
        assertTrue(game.level().getBlockState(new BlockPos(3, 64, 7)).is(Misaza.TIME_ANCHOR.get()));
        assertTrue(game.run(ANCHOR + "menu").contains("[chat] [Return] home (3, 64, 7)  (click: /misaza_chrono_anchor return home)"));
        game.run("/tp 40 64 -20");
        game.run(ANCHOR + "return home");
        assertEquals(new Vec3(3.5, 64, 7.25), game.player().position(), "the exact spot, not the rune's");

        // Breaking the rune makes the next return refuse without moving the player and drop the
        // anchor from storage.
        game.run("break 3 64 7");
        game.run("/tp 40 64 -20");
        assertTrue(game.run(ANCHOR + "return home").contains("[action bar] That anchor rune was destroyed."));
        assertEquals(new Vec3(40, 64, -20), game.player().position());
        assertTrue(game.run(ANCHOR + "menu").contains("[chat] No anchors saved."));
        assertTrue(game.run(ANCHOR + "return home").contains("[action bar] That anchor does not exist."), "the lost anchor is forgotten");
        assertTrue(game.run(ANCHOR + "create \"home\"").contains("[action bar] Anchor names must be 1-32 characters and cannot contain quotes."));
    }

    // Names are trimmed and 1-32 characters; a reused name moves the anchor; an occupied feet block puts the rune one up.
    @Test
    void namesAndRunePlacement() {
        Game game = Game.start(31);
        // The first camp is made at the start position, where its rune at 0, 64, 0 is left in
        // place when the name is reused.
        game.run(ANCHOR + "create camp");
        game.run("/tp 10 64 10");
        // Cobblestone in the feet block pushes the new rune up to y 65.
        game.run("/setblock 10 64 10 cobblestone");
        game.run(ANCHOR + "create camp");
        assertTrue(game.level().getBlockState(new BlockPos(10, 65, 10)).is(Misaza.TIME_ANCHOR.get()), "rune above the occupied block");
        assertTrue(game.level().getBlockState(new BlockPos(0, 64, 0)).is(Misaza.TIME_ANCHOR.get()), "the old rune stays");
        game.run("/tp -30 64 5");
        game.run(ANCHOR + "return camp");
        assertEquals(new Vec3(10, 64, 10), game.player().position());
        game.run("break 10 65 10");
        assertFalse(game.run(ANCHOR + "menu").stream().anyMatch(line -> line.contains("[Return] camp")), "the menu hides a lost anchor");

        String tooLong = "x".repeat(33);
        assertTrue(game.run(ANCHOR + "create " + tooLong).contains("[action bar] Anchor names must be 1-32 characters and cannot contain quotes."));
        // Camp is still stored because no return has been tried since its rune broke; the menu
        // only hides it. The rejected name adds no key.
        assertEquals(List.of("camp"), List.copyOf(game.player().getPersistentData().getCompound("misaza.chrono_anchors").getAllKeys()));
        // The surrounding spaces are trimmed away, leaving a name of exactly 32 characters, which
        // is accepted.
        assertTrue(game.run(ANCHOR + "create   " + tooLong.substring(1) + "  ").contains("[action bar] Anchor point \"" + tooLong.substring(1) + "\" created."));
    }
}
