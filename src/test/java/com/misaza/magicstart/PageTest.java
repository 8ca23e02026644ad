/*
 * Tests for the page items, each on its own fresh Game: the starter page given on the first login
 * only (or dropped at the player's feet when the inventory is full), element pages that teach a
 * school and awaken the first affinity, the Unbridled page that awakens two affinities, and how
 * many spells a page hands out. Most checks go through the private helpers. inventory turns the
 * main inventory into item id paths, affinityTags picks out the affinity tags, and readPage uses a
 * page on an emptied inventory and cross-checks the count it announces against the spells it
 * actually gave.
 */
package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class PageTest {
    /**
     * Matches a whole action bar line such as "[action bar] The page reveals 3 spells." with an
     * optional single word before "spell". Only one digit is captured, so a count of 10 or more
     * would not match and readPage would fail.
     */
    private static final Pattern REVEALS = Pattern.compile("\\[action bar] The page reveals (\\d) (\\w+ )?spells?\\.");

    /** Item ids (paths) in the player's inventory, one per stack. */
    private static List<String> inventory(ServerPlayer p) {
        List<String> ids = new ArrayList<>();
        // Only the main inventory list is read, so armor and offhand are left out. Each non-empty
        // stack adds its own entry, so two stacks of one item give two equal ids, which the
        // duplicate check in readPage depends on.
        for (ItemStack stack : p.getInventory().items) {
            if (!stack.isEmpty()) ids.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
        }
        return ids;
    }

    /**
     * Tests compare this set with set equality, so any extra affinity tag, not just a missing one,
     * fails them.
     */
    private static Set<String> affinityTags(ServerPlayer p) {
        return p.getTags().stream().filter(t -> t.startsWith("misaza.affinity.")).collect(Collectors.toSet());
    }

    /** The count the page announced, checked against the spells it put in the otherwise empty inventory. */
    private static int readPage(Game game, String page, String school) {
        // The inventory is emptied first so that afterwards it holds only what the page gave. A
        // page left behind (as in creative) would show up as a non-"spell_" id and fail the prefix
        // check.
        game.player().getInventory().clearContent();
        game.run("hold misaza:" + page);
        List<String> out = game.run("use");
        // Takes the first output line that fully matches REVEALS. If no line matches, it throws an
        // AssertionError carrying the whole output so the failure shows what was printed.
        Matcher m = out.stream().map(REVEALS::matcher).filter(Matcher::matches).findFirst().orElseThrow(() -> new AssertionError(out));
        int count = Integer.parseInt(m.group(1));
        List<String> spells = inventory(game.player());
        assertEquals(count, spells.size(), "announced vs given: " + out);
        // Set.copyOf drops duplicates, so the sizes match only when no spell id appears twice.
        assertEquals(count, Set.copyOf(spells).size(), "a spell given twice: " + spells);
        // A null school accepts any "spell_" id, as the Unbridled page needs. "pyro" requires ids
        // starting with "spell_pyro_".
        for (String id : spells) assertTrue(id.startsWith(school == null ? "spell_" : "spell_" + school + "_"), id);
        assertTrue(spells.stream().anyMatch(SpellUseHelper::isRookie), "no rookie spell among " + spells);
        return count;
    }

    // Job 2: the first login brings one page and its message, marks the player and awards the tome recipes; the next login brings nothing.
    @Test
    void starterPageOnFirstLoginOnly() {
        Game game = Game.start(7);
        List<String> first = game.changes();
        assertTrue(first.contains("[chat] A magic page has found its way into your inventory."), first.toString());
        List<String> items = inventory(game.player());
        assertEquals(1, items.size());
        assertInstanceOf(PageItem.class, game.player().getInventory().items.get(0).getItem());
        assertTrue(items.get(0).endsWith("_page"), items.get(0));
        assertTrue(game.player().getTags().contains("misaza.started"));
        // Collects the ids of every recipe of the tome recipe type. There must be exactly 10, and
        // all of them must be among the player's known recipes.
        Set<String> tomeRecipes = game.server().getRecipeManager().getAllRecipesFor(Misaza.TOME_RECIPE_TYPE.get()).stream()
                .map(r -> r.id().toString()).collect(Collectors.toSet());
        assertEquals(10, tomeRecipes.size());
        assertTrue(game.player().getKnownRecipes().stream().map(Object::toString).collect(Collectors.toSet()).containsAll(tomeRecipes));

        // A logout and login round trip must print only the two status lines and leave the
        // inventory as it was, so no second page arrives.
        assertEquals(List.of("logged out"), game.run("logout"));
        assertEquals(List.of("logged in"), game.run("login"));
        assertEquals(items, inventory(game.player()));
    }

    // Job 2: without the started mark the login hands out a page again, dropped at the player's feet when the inventory is full.
    @Test
    void starterPageDropsWhenInventoryIsFull() {
        Game game = Game.start(7);
        // Without the started tag the next login treats the player as new and hands out a page
        // again.
        game.run("/tag remove misaza.started");
        // Fills slots 0 to 35 with stacks of 64 so the page has no room and must be dropped.
        for (int i = 0; i < 36; i++) game.player().getInventory().setItem(i, new ItemStack(Misaza.BLANK_CARD.get(), 64));
        game.run("logout");
        List<String> out = game.run("login");
        assertTrue(out.contains("[chat] A magic page has found its way into your inventory."), out.toString());
        List<ItemStack> dropped = new ArrayList<>();
        // Every item entity in the level counts, so the single drop found must be the page itself.
        for (Entity e : game.level().getAllEntities()) if (e instanceof ItemEntity item) dropped.add(item.getItem());
        assertEquals(1, dropped.size());
        assertInstanceOf(PageItem.class, dropped.get(0).getItem());
        assertTrue(game.player().getTags().contains("misaza.started"));
    }

    // Job 3: the Pyromancy page teaches Pyro, awakens it as the affinity with a banner and gives 1-3 Pyro spells; a second school only teaches.
    @Test
    void elementPageTeachesAndAwakens() {
        Game game = Game.start(11);
        ServerPlayer p = game.player();
        readPage(game, "pyro_page", "pyro");
        assertTrue(p.getTags().containsAll(List.of("misaza.magic.pyro", "misaza.affinity_set")));
        assertEquals(Set.of("misaza.affinity.pyro"), affinityTags(p));
        assertFalse(inventory(p).contains("pyro_page"), "the page is used up");
        game.tick(30);
        assertEquals(List.of("Affinity Awakened", "Pyromancy", "What burns in you cannot burn you."), game.run("hud"));

        // Cleared again so the allMatch check below sees only what the Hydromancy page gave.
        game.player().getInventory().clearContent();
        game.run("hold misaza:hydro_page");
        assertTrue(game.run("use").contains("[action bar] You learned Hydromancy."));
        assertTrue(p.getTags().contains("misaza.magic.hydro"));
        assertEquals(Set.of("misaza.affinity.pyro"), affinityTags(p), "a second school is no second affinity");
        assertTrue(inventory(p).stream().allMatch(id -> id.startsWith("spell_hydro_")), inventory(p).toString());

        // In creative the page is not used up, so the check below finds it still in the inventory.
        game.run("/gamemode creative");
        game.run("hold misaza:eco_page");
        assertTrue(game.run("use").contains("[action bar] You learned Ecomancy."));
        assertTrue(inventory(p).contains("eco_page"), "a creative player keeps the page");
    }

    // Job 4: the Unbridled page teaches every school, awakens exactly two affinities with the pair banner; a second one adds none.
    @Test
    void unbridledPageAwakensTwo() {
        Game game = Game.start(5);
        ServerPlayer p = game.player();
        readPage(game, "all_page", null);
        assertTrue(p.getTags().contains("misaza.magic.all"));
        for (MagicElement e : MagicElement.values()) {
            assertTrue(MagicState.knows(p, e), e.id());
            assertTrue(p.getTags().contains("misaza.magic." + e.id()), e.id());
        }
        Set<String> twins = affinityTags(p);
        assertEquals(2, twins.size(), twins.toString());
        game.tick(30);
        List<String> hud = game.run("hud");
        assertEquals("Twin Affinities Awakened", hud.get(0));
        assertEquals("Two currents run through you as one.", hud.get(3));
        List<String> schools = new ArrayList<>();
        for (MagicElement e : MagicElement.values()) if (twins.contains("misaza.affinity." + e.id())) schools.add(e.schoolName());
        assertEquals(schools, hud.subList(1, 3));

        game.player().getInventory().clearContent();
        game.run("hold misaza:all_page");
        assertTrue(game.run("use").contains("[action bar] All elemental knowledge has opened to you."));
        assertEquals(twins, affinityTags(p));
    }

    // Rule: a page gives 1 spell most often, 2 less, 3 rarely, never more than announced, always with one Rookie spell of its pool.
    @Test
    void spellCountsAndGuaranteedRookie() {
        Game game = Game.start(3);
        // Indexed by the announced count. A count above 3 would throw
        // ArrayIndexOutOfBoundsException here, which makes 3 the enforced maximum.
        int[] counts = new int[4];
        for (int i = 0; i < 60; i++) {
            // Even rounds read the Pyromancy page and odd rounds read the Unbridled page, giving
            // 30 reads of each.
            counts[i % 2 == 0 ? readPage(game, "pyro_page", "pyro") : readPage(game, "all_page", null)]++;
        }
        assertEquals(0, counts[0]);
        assertTrue(counts[1] > counts[2] && counts[2] > counts[3] && counts[3] > 0,
                "1/2/3 spells: " + counts[1] + "/" + counts[2] + "/" + counts[3]);
    }
}
