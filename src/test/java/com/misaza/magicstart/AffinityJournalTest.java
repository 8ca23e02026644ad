package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class AffinityJournalTest {

    /** Starts a game, gives the player these affinities by their tags and opens the journal with its key. */
    private static Game journal(String... elements) {
        Game game = Game.start(2);
        for (String e : elements) game.run("/tag add misaza.affinity." + e);
        game.run("key journal");
        assertTrue(game.run("tick").contains("screen opened: Affinity Journal"));
        return game;
    }

    /** The journal as drawn: [== title ==, title, school or "Unwritten", body lines..., footer, buttons...]. */
    private static List<String> screen(Game game) {
        return game.run("screen");
    }

    /** The first body line in view, below the title and the school name. */
    private static String firstLine(Game game) {
        return screen(game).get(3);
    }

    // Job 5: one affinity: the journal shows its motto, gifts, practice (with the key names) and limits from en_us.json; J closes it.
    @Test
    void journalOfOneAffinity() {
        Game game = journal("hydro");
        List<String> shown = screen(game);
        assertEquals(List.of("== Affinity Journal ==", "Affinity Journal", "Hydromancy", "The tide carries those who move with it.", "", "Gifts"),
                shown.subList(0, 6));
        assertTrue(shown.get(7).startsWith("Conduit Power and Dolphin's Grace at all times."), shown.get(7));
        assertTrue(shown.contains("Scroll to read. The journal key closes this page."));
        assertEquals("buttons: [Done]", shown.getLast());
        game.run("screen key pagedown");
        String text = String.join(" ", screen(game));
        assertTrue(text.contains("Practice") && text.contains("press R for a Torpedo Dash"), text);
        game.run("screen key pagedown");
        assertTrue(screen(game).contains("Limits"));
        assertEquals("Torpedo Dash needs open water around your head, waits 1.5 seconds", screen(game).get(9));

        assertTrue(game.run("screen key j").contains("screen closed"));
        assertNull(game.client().screen);
        assertEquals(List.of("(nothing on the HUD)"), game.run("hud"), "the journal is no awakening");
    }

    // Job 5: no affinity: the journal opens unwritten, with the empty note and the roots, and no paging.
    @Test
    void journalWithoutAffinity() {
        Game game = journal();
        List<String> shown = screen(game);
        assertEquals("Unwritten", shown.get(2));
        assertEquals("No affinity has awakened yet. Read a school's page to awaken one.", shown.get(3));
        assertTrue(shown.contains("Roots"));
        assertEquals("buttons: [Done]", shown.getLast());
        game.run("screen click done");
        assertNull(game.client().screen);
    }

    // Rule: the affinity bit mask, sent through AffinityPayload's codec as the mod sends it, names every affinity in school order.
    @Test
    void maskCarriesEveryAffinityInOrder() {
        Game game = journal("celesto", "hydro", "chrono", "pyro", "eco", "aero", "lumo", "necro", "mysto", "fluo");
        for (int i = 0; i < 10; i++) {
            List<String> shown = screen(game);
            assertEquals(MagicElement.values()[i].schoolName(), shown.get(2));
            assertTrue(shown.contains("Affinity " + (i + 1) + " of 10"), shown.toString());
            game.run("screen key right");
        }
        assertEquals("Hydromancy", screen(game).get(2));
    }

    @Nested
    class Paging {
        // Rule: with two affinities the arrows and < > buttons page through them, wrapping both ways; the footer counts pages.
        @Test
        void twoAffinitiesPageAndWrap() {
            Game game = journal("celesto", "hydro");
            List<String> shown = screen(game);
            assertEquals("Hydromancy", shown.get(2));
            assertTrue(shown.contains("Affinity 1 of 2"));
            assertEquals("buttons: [Done] [<] [>]", shown.getLast());
            game.run("screen click >");
            shown = screen(game);
            assertEquals("Celestomancy", shown.get(2));
            assertTrue(shown.contains("Affinity 2 of 2"));
            game.run("screen key right");
            assertEquals("Hydromancy", screen(game).get(2));
            game.run("screen key left");
            assertEquals("Celestomancy", screen(game).get(2));
            game.run("screen click <");
            assertEquals("Hydromancy", screen(game).get(2));
        }

        // Rule: turning the page starts the new page at its top.
        @Test
        void pageTurnResetsScroll() {
            Game game = journal("pyro", "mysto");
            game.run("screen key pagedown");
            assertFalse(firstLine(game).startsWith("What burns"));
            game.run("screen key right");
            assertEquals("Chance is only magic you have not named yet.", firstLine(game));
        }

        // Rule: one affinity has no page buttons and the arrow keys leave it as it is.
        @Test
        void oneAffinityDoesNotPage() {
            Game game = journal("pyro");
            game.run("screen key right");
            List<String> shown = screen(game);
            assertEquals("Pyromancy", shown.get(2));
            assertEquals("buttons: [Done]", shown.getLast());
            assertFalse(shown.contains("Affinity 1 of 1"));
        }
    }

    // Rule: the wheel moves two lines a notch, page keys a body height less one line, Home and End jump; all clamp to the text.
    @Test
    void scrolling() {
        Game game = journal("pyro");
        assertEquals("What burns in you cannot burn you.", firstLine(game));
        game.run("screen scroll -1");
        assertEquals("Gifts", firstLine(game));
        game.run("screen scroll 5");
        assertEquals("What burns in you cannot burn you.", firstLine(game));
        game.run("screen key pagedown");
        assertEquals("you kill drop their meat, fish, potatoes and kelp already cooked. One", firstLine(game));
        game.run("screen key pageup");
        assertEquals("What burns in you cannot burn you.", firstLine(game));

        game.run("screen key end");
        List<String> end = screen(game);
        assertEquals("affinities for 15 seconds.", end.get(end.indexOf("Scroll to read. The journal key closes this page.") - 2));
        game.run("screen scroll -10");
        assertEquals(end, screen(game));
        game.run("screen key home");
        assertEquals("What burns in you cannot burn you.", firstLine(game));
    }
}
