/*
 * Checks the text players see: item and entity names, and the tooltip lines of spells, scrolls,
 * cards and daggers. Expected lines are compared with the output of the game's "tooltip" command
 * and with two helpers that build tooltips directly from stacks. One test walks the whole item
 * registry so that every spell and its matching scroll are covered without listing them. Another
 * checks that no mod item or entity shows a raw translation key as its name.
 */
package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

class NamesAndTooltipsTest {
    private static List<String> tooltip(Game game, ItemStack stack) {
        // Builds tooltip lines with an empty context, the test player and the normal
        // (non-advanced) flag, then turns each component into plain text.
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, game.player(), TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    private static List<String> tooltip(Game game, String id) {
        // Resolves a path in the misaza namespace to its registered item and returns that item's
        // tooltip.
        return tooltip(game, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("misaza", id))));
    }

    // Job 41: spells and scrolls show their name, tier and school, and the translated description;
    // cards and daggers show their own lines.
    @Test
    void tooltipsShowNameTierSchoolAndDescription() {
        Game game = Game.start(7);
        game.changes(); // the login's messages
        // The command's output must equal the list exactly, so an extra or reordered line fails:
        // name, then tier and school, then description.
        assertEquals(List.of("Ignite", "Rookie Pyromancy", "Sets the target you look at on fire, or lights a fire where you look."),
                game.run("tooltip misaza:spell_pyro_ignite"));
        assertEquals(List.of("Lightning Strike", "Apprentice Aeromancy", "Calls lightning down on the target or block you look at."),
                game.run("tooltip misaza:spell_aero_lightning"));
        assertEquals(List.of("Scroll of Meteor Shower", "True Mage Pyromancy", "Rains nine large fireballs down around the spot you look at."),
                game.run("tooltip misaza:scroll_pyro_meteor_shower"));
        assertEquals(List.of("Star Bolt", "Rookie Celestomancy", "Fires a bolt that deals 6 damage."),
                game.run("tooltip misaza:spell_celesto"));
        assertEquals(List.of("Pyromancy Card", "Binds to a random rookie or apprentice spell."), game.run("tooltip misaza:card_pyro"));
        assertEquals(List.of("Enchanted Dagger", "An enchanted sacrificial dagger.", "Right-click ground to inscribe a dormant Blood Sigil.",
                "Sacrifices 1 heart of blood."), game.run("tooltip misaza:enchanted_dagger"));
        assertEquals(List.of("Iron Dagger", "A sharp, lightweight iron dagger.", "Wizards may recognize this ritual blade."),
                game.run("tooltip misaza:iron_dagger"));

        // A fresh card is bound to Ignite so that its tooltip changes from the unbound two lines
        // to the bound card's own three lines.
        ItemStack card = new ItemStack(Misaza.CARDS.get(MagicElement.PYRO).get());
        SpellCardItem.setCardSpell(card, Misaza.PYRO_SPELLS.get(PyroSpell.IGNITE).get());
        assertEquals(List.of("Card of Ignite", "Spell card. Low durability.", "Costs XP if you have not learned Pyromancy."),
                tooltip(game, card));
    }

    // Every spell of every school names its tier and school and has a translated description; each
    // scroll reads as "Scroll of" its spell with the spell's tier and description.
    @Test
    void everySpellAndScrollHasTierSchoolAndText() {
        Game game = Game.start(7);
        int spells = 0;
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            String path = id.getPath();
            if (!id.getNamespace().equals("misaza") || !path.startsWith("spell_")) continue;
            // Strips the six characters of "spell_", so spell_pyro_ignite gives pyro_ignite and
            // spell_celesto gives celesto.
            String rest = path.substring(6);
            // A bare school spell matches by equality and a named spell by prefix plus underscore.
            // orElseThrow fails the test for a spell whose name starts with no school id.
            MagicElement element = Arrays.stream(MagicElement.values())
                    .filter(e -> rest.equals(e.id()) || rest.startsWith(e.id() + "_")).findFirst().orElseThrow();
            List<String> lines = tooltip(game, path);
            assertEquals(3, lines.size(), path + " " + lines);
            // A name that is blank or still contains the namespace is taken as untranslated.
            assertFalse(lines.get(0).isBlank() || lines.get(0).contains("misaza"), path + " " + lines);
            // The school name is placed into the regex as it is, so the line must read exactly,
            // for example, "Apprentice Aeromancy".
            assertTrue(lines.get(1).matches("(Rookie|Apprentice|True Mage) " + element.schoolName()), path + " " + lines);
            // A description starting with "tooltip." is treated as an untranslated key.
            assertFalse(lines.get(2).isBlank() || lines.get(2).startsWith("tooltip."), path + " " + lines);
            if (BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("misaza", "scroll_" + rest))) {
                List<String> scroll = tooltip(game, "scroll_" + rest);
                // A scroll must repeat its spell's three lines with only the name prefixed, for
                // example "Scroll of Meteor Shower".
                assertEquals(List.of("Scroll of " + lines.get(0), lines.get(1), lines.get(2)), scroll);
            }
            spells++;
        }
        // Guards against a filter that matches nothing, which would let every check above pass
        // without running.
        assertTrue(spells > 100, "spells: " + spells);
    }

    // Items, blocks and entities without their own getName show their translated names, not keys.
    @Test
    void namesAreTranslated() {
        Game.start(7);
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (!id.getNamespace().equals("misaza")) continue;
            String name = new ItemStack(BuiltInRegistries.ITEM.get(id)).getHoverName().getString();
            // Hover names starting with item. or block. are raw translation keys.
            assertFalse(name.isBlank() || name.startsWith("item.") || name.startsWith("block."), id + ": " + name);
        }
        for (ResourceLocation id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            if (!id.getNamespace().equals("misaza")) continue;
            String name = BuiltInRegistries.ENTITY_TYPE.get(id).getDescription().getString();
            assertFalse(name.isBlank() || name.startsWith("entity."), id + ": " + name);
        }
        // Two items are pinned to exact names, beyond the general check that names are not raw
        // keys.
        assertEquals("Hematurgist Guide", new ItemStack(Misaza.HEMATURGIST_GUIDE.get()).getHoverName().getString());
        assertEquals("Time Anchor", new ItemStack(Misaza.TIME_ANCHOR_ITEM.get()).getHoverName().getString());
    }
}
