package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.*;

import com.misaza.example.Game;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ScrollAndSpellbookTest {
    private static ItemStack held(Game game) {
        return game.player().getMainHandItem();
    }

    // Job 18: each cast uses up one scroll; a cast with no target or on cooldown keeps it.
    @Test
    void scrollIsUsedUpPerCast() {
        Game game = Worlds.mage("lumo", 0, 1L);
        game.run("hold misaza:scroll_lumo_think_fast 3");
        assertTrue(game.run("use").contains("[action bar] No target found."));
        assertEquals(3, held(game).getCount());
        assertFalse(game.player().getCooldowns().isOnCooldown(held(game).getItem()));
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~5");
        game.run("use");
        assertEquals(2, held(game).getCount());
        assertTrue(zombie.hasEffect(MobEffects.BLINDNESS));
        game.run("use");
        assertEquals(2, held(game).getCount(), "a refused cast on cooldown keeps the scroll");
        game.tick(200);
        game.run("use");
        game.tick(200);
        game.run("use");
        assertTrue(held(game).isEmpty());
    }

    // Job 18: a spellbook loses one durability per cast (none while cooling down) and breaks on its 256th cast.
    @Test
    void spellbookWearsOnePerCast() {
        Game game = Worlds.mage("pyro", 0, 1L);
        game.run("hold misaza:spell_pyro");
        game.run("use");
        game.run("use");
        assertEquals(1, held(game).getDamageValue());
        held(game).setDamageValue(254);
        game.tick(60);
        game.run("use");
        assertEquals(255, held(game).getDamageValue(), "one cast left");
        game.tick(60);
        game.run("use");
        assertTrue(held(game).isEmpty());
    }

    // Rule: a creative player neither uses up scrolls nor wears spellbooks.
    @Test
    void creativeKeepsScrollsAndBooks() {
        Game game = Worlds.mage("hydro", 0, 1L);
        game.run("/gamemode creative");
        game.run("hold misaza:scroll_hydro 2");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertEquals(2, held(game).getCount());
        game.run("hold misaza:spell_hydro");
        game.run("use");
        assertEquals(0, held(game).getDamageValue());
    }

    // Rule: Chrono affinity keeps a scroll one cast in ten, saying so; seed 12 keeps the first of ten casts.
    @Test
    void chronoAffinitySometimesKeepsTheScroll() {
        Game game = Worlds.mage("hydro", 0, 12L);
        game.run("/tag add misaza.affinity.chrono");
        game.run("hold misaza:scroll_hydro 16");
        int kept = 0;
        for (int i = 0; i < 10; i++) {
            if (game.run("use").contains("[action bar] Chronomancy preserves the scroll.")) kept++;
            game.tick(40);
        }
        assertEquals(1, kept);
        assertEquals(16 - 10 + kept, held(game).getCount());
    }
}
