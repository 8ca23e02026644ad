package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import org.junit.jupiter.api.Test;

class HematurgistGuideTest {
    /** The text of the open page, without the page indicator and the buttons. */
    private static String page(Game game) {
        List<String> lines = game.run("screen").stream()
                .filter(l -> !l.startsWith("==") && !l.startsWith("Page ") && !l.startsWith("buttons:")).toList();
        return String.join(" ", lines);
    }

    // Job 36: using the guide opens its book on the introduction, and the book is kept.
    @Test
    void useOpensTheGuideOnItsFirstPage() {
        Game game = Game.start(1);
        game.run("hold misaza:blood_book");
        game.run("use");
        BookViewScreen book = assertInstanceOf(BookViewScreen.class, game.client().screen);
        assertEquals(26, book.getNumPages());
        assertTrue(game.run("screen").contains("Page 1 of 26"));
        assertTrue(page(game).startsWith("<Hematurgy>  This book aims to teach you"), page(game));
        assertTrue(game.player().getMainHandItem().is(Misaza.HEMATURGIST_GUIDE.get()));
        assertEquals(1, game.player().getMainHandItem().getCount());
    }

    // The guide's pages: one per sigil in the guide's order, the inversions last, plain text without
    // formatting codes; a second opening starts on page 1 again with the same 26 pages.
    @Test
    void pagesListEverySigilAndReopenFromTheStart() {
        Game game = Game.start(1);
        game.run("hold misaza:blood_book");
        game.run("use");
        List<String> titles = new ArrayList<>();
        String last = "";
        for (int i = 0; i < 26; i++) {
            last = page(game);
            assertFalse(last.contains("§"), last);
            if (last.startsWith("Sigil of")) titles.add(last.substring(0, last.indexOf("  ")));
            game.run("screen click >");
        }
        assertEquals(List.of("Sigil of Burning", "Sigil of Freezing", "Sigil of Poison", "Sigil of Decay",
                "Sigil of Levitation", "Sigil of the Rod", "Sigil of Combustion", "Sigil of Harming", "Sigil of Slime",
                "Sigil of Fatigue", "Sigil of Deliria", "Sigil of the Sea", "Sigil of Enclosure", "Sigil of Biting",
                "Sigil of Dousing", "Sigil of Dislocation", "Sigil of Warding"), titles);
        assertTrue(last.startsWith("Alchemical Inversions  - Regen: Fermented Eye on Poison Sigil"), last);
        assertEquals(25, ((BookViewScreen) game.client().screen).getCurrentPage());

        game.run("close");
        game.run("use");
        BookViewScreen again = (BookViewScreen) game.client().screen;
        assertEquals(0, again.getCurrentPage());
        assertEquals(26, again.getNumPages());
    }
}
