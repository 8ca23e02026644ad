package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.*;

import com.misaza.example.Game;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

class SpellCardTest {
    private static final String REFUSED = "[action bar] You need at least half a level to use an unlearned card.";

    /** The spell a card is bound to, as stored on the stack (null while unbound). */
    private static Item boundSpell(ItemStack card) {
        String id = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("misaza.card_spell");
        return id.isEmpty() ? null : BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    // Job 19: an unlearned Pyro card binds on first use, refuses at 0 XP, then costs half a level, casts and wears.
    @Test
    void unlearnedCardBindsCostsHalfALevelAndCasts() {
        Game game = Game.start(1L);
        game.run("hold misaza:card_pyro");
        ItemStack card = game.player().getMainHandItem();
        assertEquals("Pyromancy Card", card.getHoverName().getString());
        assertTrue(game.run("use").contains(REFUSED));
        Item spell = boundSpell(card);
        assertInstanceOf(PyroSpellItem.class, spell);
        assertEquals("Card of " + spell.getName(spell.getDefaultInstance()).getString(), card.getHoverName().getString());
        assertEquals(0, card.getDamageValue());
        game.run("/xp add 30");
        assertEquals(3, game.player().experienceLevel);
        game.run("use");
        ServerPlayer p = game.player();
        assertEquals(2, p.experienceLevel, "half of the 13 points level 3 needs: 6");
        assertEquals(24, p.totalExperience);
        assertTrue(p.getCooldowns().isOnCooldown(spell), "the bound spell was cast");
        assertSame(spell, boundSpell(card));
        assertEquals(1, card.getDamageValue());
        assertFalse(p.getTags().contains(MagicState.CARD_CASTING), "card casting ends with the cast");
    }

    // Job 19: a card has 12 uses; the 12th cast breaks it.
    @Test
    void cardBreaksOnItsTwelfthUse() {
        Game game = Worlds.mage("pyro", 0, 1L);
        game.run("hold misaza:card_pyro");
        game.player().getMainHandItem().setDamageValue(11);
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertTrue(game.player().getMainHandItem().isEmpty());
    }

    // Rule: the cost is half the XP to the next level (3 of 7 at level 0), taken only while the school is unlearned.
    @Test
    void xpCostOnlyForAnUnlearnedSchool() {
        Game game = Game.start(1L);
        game.run("hold misaza:card_pyro");
        game.run("/xp add 2");
        assertTrue(game.run("use").contains(REFUSED));
        game.run("/xp add 1");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertEquals(0, game.player().totalExperience);
        game.run("/tag add misaza.magic.pyro");
        game.run("/xp add 2");
        Item spell = boundSpell(game.player().getMainHandItem());
        while (game.player().getCooldowns().isOnCooldown(spell)) game.tick(1);
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertEquals(2, game.player().totalExperience);
        assertEquals(2, game.player().getMainHandItem().getDamageValue());
    }

    // Rule: cards bind only to Rookie or Apprentice spells of their own school.
    @Test
    void cardsNeverBindToTrueMageSpells() {
        Game game = Game.start(1L);
        SpellCardItem cardItem = Misaza.CARDS.get(MagicElement.CELESTO).get();
        for (int i = 0; i < 40; i++) {
            ItemStack card = new ItemStack(cardItem);
            cardItem.bindIfNeeded(card, game.player());
            String id = BuiltInRegistries.ITEM.getKey(boundSpell(card)).getPath();
            assertTrue(id.startsWith("spell_celesto"), id);
            assertNotEquals(SpellUseHelper.SpellTier.TRUE_MAGE, SpellUseHelper.tier(id), id);
        }
    }
}
