package com.misaza.magicstart;

import static com.misaza.magicstart.AffinityPassivesTest.awaken;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;

/** Jobs 26-30: the Fluo, Mysto, Necro, Chrono and Celesto affinities, awakened by reading the school's page. */
class AffinityPassives2Test {

    @Test // Job 26, Fluo: a double tap of sneak starts a Shadow Dash, a single tap does not; night regenerates
    void fluoShadowDash() {
        Game game = awaken("fluo");
        ServerPlayer p = game.player();
        game.run("sneak");
        game.run("tick 20");
        assertEquals(0.5, p.getZ(), 1e-6, "one tap");

        game.run("sneak");
        game.run("sneak");
        game.run("tick 10");
        // by day: 7 ticks at 1.15 blocks along the look (+z)
        assertTrue(p.getZ() > 7.0, "dashed to z " + p.getZ());

        assertFalse(p.hasEffect(MobEffects.REGENERATION));
        game.run("/time set 18000");
        game.run("tick 40");
        assertTrue(p.hasEffect(MobEffects.REGENERATION));
    }

    @Test // Job 27, Mysto: G casts a ready Rookie spell of any school and names it, then waits 30 seconds; a fizzle costs no wait
    void mystoSpellRoulette() {
        Game game = awaken("mysto");
        ServerPlayer p = game.player();
        // every Rookie spell but Healing Current (not carried) cools down for 500 ticks, so the roulette can draw only it
        Item healing = Misaza.HYDRO_SPELLS.get(HydroSpell.HEALING_CURRENT).get();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != healing && SpellUseHelper.isRookie(BuiltInRegistries.ITEM.getKey(item).getPath())) p.getCooldowns().addCooldown(item, 500);
        }
        assertTrue(game.run("key roulette").contains("[action bar] Spell Roulette casts Healing Current."));
        assertTrue(p.hasEffect(MobEffects.REGENERATION), "the spell's effect");
        assertTrue(p.getCooldowns().isOnCooldown(healing));
        assertFalse(game.run("key roulette").stream().anyMatch(l -> l.contains("Spell Roulette")), "on cooldown");

        game.run("tick 600");
        // the seed draws Death Step, which has no death to return to
        assertTrue(game.run("key roulette").contains("[action bar] Spell Roulette fizzles."));
        assertTrue(game.run("key roulette").stream().anyMatch(l -> l.startsWith("[action bar] Spell Roulette casts ")));
    }

    @Test // Job 28, Necro: Resistance; every killing blow is refused (3 hearts, Weakness II, Regeneration II); undead ignore the player
    void necroRefusesDeath() {
        Game game = awaken("necro");
        ServerPlayer p = game.player();
        assertTrue(p.hasEffect(MobEffects.DAMAGE_RESISTANCE));

        game.run("/damage 16");
        game.run("tick 20");
        assertTrue(game.run("/damage 30").contains("No damage was taken"));
        assertEquals(6.0F, p.getHealth());
        assertEquals(1, p.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertEquals(1, p.getEffect(MobEffects.REGENERATION).getAmplifier());
        game.run("tick 20");
        assertTrue(game.run("/damage 30").contains("No damage was taken"), "nothing limits the refusal");
        assertTrue(p.isAlive());

        Mob zombie = Worlds.summon(game, "zombie ~ ~ ~4");
        Mob spider = Worlds.summon(game, "spider ~ ~ ~-4");
        zombie.setTarget(p);
        spider.setTarget(p);
        assertNull(zombie.getTarget());
        assertSame(p, spider.getTarget());
    }

    @Test // Job 29, Chrono: Absorption; a double tap of sneak rewinds to where the player stood 7-8 seconds ago
    void chronoRewind() {
        Game game = awaken("chrono");
        ServerPlayer p = game.player();
        assertTrue(p.hasEffect(MobEffects.ABSORPTION));
        game.run("sneak");
        assertTrue(game.run("sneak").contains("[action bar] The past is still too close to rewind."));

        game.run("tick 100");
        game.run("/tp ~ ~ ~10");
        game.run("tick 145");
        game.run("sneak");
        game.run("sneak");
        assertEquals(0.5, p.getZ(), 1e-6);
        assertTrue(p.hasEffect(MobEffects.REGENERATION));
    }

    @Test // Job 30, Celesto: flight and Water Breathing; night buffs grow with the moon, none on a new moon
    void celestoFlightAndMoon() {
        Game game = awaken("celesto");
        ServerPlayer p = game.player();
        assertTrue(p.getAbilities().mayfly);
        assertTrue(p.hasEffect(MobEffects.WATER_BREATHING));

        game.run("/time set 18000"); // night of day 0: full moon
        game.run("tick 40");
        assertEquals(5, p.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        game.run("/time set 114000"); // night of day 4: new moon
        game.run("tick 160");
        assertFalse(p.hasEffect(MobEffects.DAMAGE_BOOST));
    }
}
