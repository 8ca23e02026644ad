/*
 * Death Step tests for a necro mage: a cast with no recorded death is refused at no cost, the book
 * stays in the inventory through death and respawn, and a cast teleports the player to the spot of
 * the last lethal hit and starts the item cooldown. The second test shows that a survived hit
 * records nothing and that a later death replaces the earlier spot.
 */
package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class DeathStepTest {
    /**
     * Looks up the Death Step item in the NECRO_SPELLS registry map, so the cooldown and stack
     * checks compare against the registered item.
     */
    private static Item deathStep() {
        return Misaza.NECRO_SPELLS.get(NecroSpell.DEATH_STEP).get();
    }

    /**
     * Sums the counts of every main-inventory stack holding the book, so a duplicated book would
     * show as more than 1.
     */
    private static int booksCarried(Game game) {
        return game.player().getInventory().items.stream().filter(stack -> stack.is(deathStep())).mapToInt(ItemStack::getCount).sum();
    }

    // Job 32: with no death it refuses; the book survives death, and a cast returns the player to the death spot.
    @Test
    void bookKeptThroughDeathAndCastReturnsThere() {
        Game game = Worlds.mage("necro", 0, 32);
        game.run("hold misaza:spell_necro_death_step");
        assertTrue(game.run("use").contains("[action bar] Death Step has no death to return to."));
        assertFalse(game.player().getCooldowns().isOnCooldown(deathStep()), "a refused cast costs nothing");
        assertEquals(0, game.player().getMainHandItem().getDamageValue());

        game.run("/tp 20 64 -7");
        game.run("/damage 100");
        assertTrue(game.level().getAllEntities().stream().noneMatch(e -> e instanceof ItemEntity item && item.getItem().is(deathStep())),
                "the book is not dropped");
        game.run("respawn");
        assertEquals(1, booksCarried(game));
        // Respawn lands at world spawn, so reaching (20, 64, -7) after the cast can only come from
        // the teleport.
        assertEquals(new Vec3(0.5, 64, 0.5), game.player().position());
        game.run("hold misaza:spell_necro_death_step");
        game.run("use");
        assertEquals(new Vec3(20, 64, -7), game.player().position());
        assertTrue(game.player().getCooldowns().isOnCooldown(deathStep()));
    }

    // Only a lethal hit records the spot, and each death replaces the last; a death without the book gives none back.
    @Test
    void onlyTheLastLethalHitCounts() {
        Game game = Worlds.mage("necro", 0, 32);
        game.run("/tp 5 64 5");
        game.run("/damage 5");
        game.run("hold misaza:spell_necro_death_step");
        assertTrue(game.run("use").contains("[action bar] Death Step has no death to return to."), "a survived hit is no death");
        game.run("hold stick");
        // This death comes with a stick in hand; the check below expects no book after respawn.
        game.run("/damage 100");
        game.run("respawn");
        assertEquals(0, booksCarried(game), "no book was carried");
        game.run("/tp -12 64 30");
        game.run("/kill");
        game.run("respawn");
        game.run("hold misaza:spell_necro_death_step");
        game.run("use");
        assertEquals(new Vec3(-12, 64, 30), game.player().position());
    }
}
