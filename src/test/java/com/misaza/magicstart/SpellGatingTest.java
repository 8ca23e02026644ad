/*
 * Tests for how spells are gated by school and level tier, and for the tier announcements. A spell
 * needs its school before its level: Rookie spells cast at level 0, unlisted spells need 12, and
 * True Mage spells need 24. The announcements fire once per tier, in order, even when one jump
 * passes both tiers. The nested group checks tier membership, scrolls sharing their spell's tier,
 * and the two ways past the level gate: creative mode and the card-casting tag.
 */
package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.LargeFireball;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class SpellGatingTest {
    /**
     * The exact refusal line shared by every True Mage check in this class.
     */
    private static final String TRUE_MAGE = "[action bar] True Mage spells require level 24.";

    /**
     * Counts every LargeFireball within 32 blocks of the player's bounding box, so fireballs cast
     * from the player's spot are found.
     */
    private static long fireballs(Game game) {
        return game.level().getEntitiesOfClass(LargeFireball.class, game.player().getBoundingBox().inflate(32), e -> true).size();
    }

    // Job 6: a True Mage spell asks for its school, then for level 24, casts at 24 and is refused again while cooling down.
    @Test
    void trueMageSpellGate() {
        Game game = Game.start(3);
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~2");
        ServerPlayer p = game.player();
        game.run("hold misaza:spell_pyro_inferno_nova");
        // With no school tag the school refusal comes first, before any level check.
        assertTrue(game.run("use").contains("[action bar] This spell requires Pyromancy."));
        game.run("/tag add misaza.magic.pyro");
        assertTrue(game.run("use").contains(TRUE_MAGE));
        // Adding 23 levels gives level 23, one short. The refusal leaves the zombie at 20 health
        // and the spellbook unworn.
        game.run("/xp add 23 levels");
        assertTrue(game.run("use").contains(TRUE_MAGE));
        assertEquals(20F, zombie.getHealth());
        assertEquals(0, p.getMainHandItem().getDamageValue());

        // Level 24 passes the gate. The cast takes the zombie from 20 to 10, sets it on fire,
        // gives the caster fire resistance, wears the book by one and starts the cooldown.
        game.run("/xp add 1 levels");
        List<String> cast = game.run("use");
        assertTrue(cast.contains("use: CONSUME"), cast.toString());
        assertEquals(10F, zombie.getHealth());
        assertTrue(zombie.isOnFire());
        assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertEquals(1, p.getMainHandItem().getDamageValue());
        assertTrue(p.getCooldowns().isOnCooldown(Misaza.PYRO_SPELLS.get(PyroSpell.INFERNO_NOVA).get()));

        // After 15 ticks the spell is still cooling down. The refusal must not be the level
        // message, which shows the level gate passed, and nothing changes.
        game.tick(15);
        List<String> again = game.run("use");
        assertFalse(again.contains("use: CONSUME"), again.toString());
        assertFalse(again.contains(TRUE_MAGE));
        assertEquals(10F, zombie.getHealth());
        assertEquals(1, p.getMainHandItem().getDamageValue());
    }

    // Job 6: reaching level 12 and then 24 announces each tier once; losing and regaining levels repeats nothing.
    @Test
    void tierAnnouncementsOnce() {
        Game game = Game.start(3);
        game.run("/xp add 12 levels");
        assertEquals(List.of("[chat] Your magic has reached Apprentice tier.", "[action bar] Apprentice spells now answer your call.",
                "sounds minecraft:player_levelup x1"), game.run("tick"));
        // Five more ticks print nothing, so each tier is announced only once.
        assertEquals(List.of(), game.run("tick 5"));
        game.run("/xp add 12 levels");
        assertEquals(List.of("[chat] Your magic has reached True Mage tier.", "[action bar] True Mage spells now answer your call.",
                "sounds minecraft:player_levelup x1"), game.run("tick"));
        // Dropping back to level 0 and climbing to 30 prints nothing, so a tier once announced
        // stays announced.
        game.run("/xp add -24 levels");
        game.run("tick");
        game.run("/xp add 30 levels");
        assertEquals(List.of(), game.run("tick"));
    }

    // Rule: a jump past both tiers announces Apprentice, then True Mage, in one tick.
    @Test
    void jumpAnnouncesBothTiersInOrder() {
        Game game = Game.start(3);
        // A single jump of 25 levels must announce Apprentice before True Mage in the same tick,
        // with the level-up sound counted twice.
        game.run("/xp add 25 levels");
        assertEquals(List.of("[chat] Your magic has reached Apprentice tier.", "[action bar] Apprentice spells now answer your call.",
                "[chat] Your magic has reached True Mage tier.", "[action bar] True Mage spells now answer your call.",
                "sounds minecraft:player_levelup x2"), game.run("tick"));
    }

    @Nested
    class Tiers {
        // Rule: a listed Rookie spell casts at level 0.
        @Test
        void rookieSpellsNeedNoLevel() {
            Game game = Worlds.mage("all", 0, 4);
            game.run("hold misaza:spell_pyro_cauterize");
            assertTrue(game.run("use").contains("use: CONSUME"));
            assertEquals(16F, game.player().getHealth());
            assertTrue(game.player().hasEffect(MobEffects.REGENERATION));
        }

        // Rule: a spell in neither list is Apprentice: refused at level 11, cast at 12.
        @Test
        void unlistedSpellIsApprentice() {
            Game game = Worlds.mage("pyro", 11, 4);
            game.run("hold misaza:spell_pyro_fireball");
            assertTrue(game.run("use").contains("[action bar] Apprentice spells require level 12."));
            assertEquals(0, fireballs(game));
            game.run("/xp add 1 levels");
            assertTrue(game.run("use").contains("use: CONSUME"));
            assertEquals(1, fireballs(game));
        }

        // Rule: a scroll is gated by its spell's tier, and a refused scroll is not used up.
        @Test
        void scrollSharesItsSpellsTier() {
            Game game = Worlds.mage("pyro", 0, 4);
            game.run("hold misaza:scroll_pyro_inferno_nova 3");
            assertTrue(game.run("use").contains(TRUE_MAGE));
            assertEquals(3, game.player().getMainHandItem().getCount());
        }

        // Rule: creative mode and the card-casting tag let a True Mage spell through at level 0.
        @Test
        void creativeAndCardCastingSkipTheLevel() {
            Game game = Game.start(4);
            LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~2");
            game.run("/tag add misaza.magic.pyro");
            game.run("/gamemode creative");
            game.run("hold misaza:spell_pyro_inferno_nova");
            assertTrue(game.run("use").contains("use: CONSUME"));
            assertEquals(10F, zombie.getHealth());

            // A separate game holding only the card-casting tag, with no school tag. Meteor Shower
            // still casts at level 0 and leaves 9 fireballs.
            Game cards = Game.start(4);
            cards.run("/tag add misaza.magic.card_casting");
            cards.run("hold misaza:spell_pyro_meteor_shower");
            assertTrue(cards.run("use").contains("use: CONSUME"), "card casting knows every school and skips the level");
            assertEquals(9, fireballs(cards));
        }
    }
}
