package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class CelestoSpellTest {

    // Job 17: Star Beam pierces every mob on its line (8 damage, set alight), Space Shift swaps the
    // caster with the looked-at mob and costs nothing with no mob in view, and Tiny Star hangs a
    // light above the block looked at that goes out after 10 seconds.
    @Test
    void celestoSpellsPierceSwapAndLight() {
        Game game = Worlds.mage("celesto", 0, 1);
        ServerPlayer player = game.player();
        LivingEntity near = Worlds.summon(game, "zombie ~ ~ ~6");
        LivingEntity far = Worlds.summon(game, "zombie ~ ~ ~12");
        game.run("hold misaza:spell_celesto_star_beam");
        game.run("use");
        assertEquals(near.getMaxHealth() - 8, near.getHealth());
        assertEquals(far.getMaxHealth() - 8, far.getHealth());
        assertTrue(near.isOnFire() && far.isOnFire());

        game.run("hold misaza:spell_celesto_space_shift");
        game.run("look 180 0");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.get(0));
        assertTrue(out.contains("[action bar] No target found."), out::toString);
        Item shift = player.getMainHandItem().getItem();
        assertFalse(player.getCooldowns().isOnCooldown(shift));
        game.run("look 0 0");
        game.run("use");
        assertEquals(6.5, player.getZ());
        assertEquals(0.5, near.getZ());
        assertTrue(player.getCooldowns().isOnCooldown(shift));

        // From z 6.5 looking back north at a stone wall at z -3: the eye ray meets it at y 65.
        game.run("/fill -1 64 -3 1 66 -3 stone");
        game.run("look 180 0");
        game.run("hold misaza:spell_celesto_tiny_star");
        game.run("use");
        assertEquals(Blocks.LIGHT, Worlds.block(game, 0, 67, -3));
        game.tick(201);
        assertEquals(Blocks.AIR, Worlds.block(game, 0, 67, -3));
        assertEquals(Blocks.STONE, Worlds.block(game, 0, 66, -3));
    }

    // Planetary Shift hurls the caster up to 5000 blocks away, 90 above the ground, with no
    // cooldown; the recast returns them to the origin and only then starts the cooldown.
    @Test
    void planetaryShiftGoesAndComesBack() {
        Game game = Worlds.mage("celesto", 0, 2);
        ServerPlayer player = game.player();
        game.run("/xp add 12 levels");
        game.run("hold misaza:spell_celesto_planetary_shift");
        game.run("use");
        assertTrue(Math.abs(player.getX() - 0.5) <= 5000 && Math.abs(player.getZ() - 0.5) <= 5000);
        assertTrue(Math.abs(player.getX() - 0.5) + Math.abs(player.getZ() - 0.5) > 0);
        assertEquals(64 + 90, player.getY());
        assertTrue(player.hasEffect(MobEffects.SLOW_FALLING));
        Item shift = player.getMainHandItem().getItem();
        assertFalse(player.getCooldowns().isOnCooldown(shift));

        game.run("use");
        assertEquals(0.5, player.getX());
        assertEquals(64.0, player.getY());
        assertEquals(0.5, player.getZ());
        assertTrue(player.getCooldowns().isOnCooldown(shift));
    }

    // Solar Flare (Apprentice) burns, blinds and hurts every mob within 8 blocks for 7, but not
    // the caster or mobs farther away.
    @Test
    void solarFlareScorchesOnlyTheNearbyMobs() {
        Game game = Worlds.mage("celesto", 0, 3);
        game.run("/xp add 12 levels");
        LivingEntity close = Worlds.summon(game, "pig ~5 ~ ~");
        LivingEntity away = Worlds.summon(game, "pig ~-12 ~ ~");
        game.run("hold misaza:spell_celesto_solar_flare");
        game.run("use");
        assertEquals(close.getMaxHealth() - 7, close.getHealth());
        assertTrue(close.isOnFire());
        assertTrue(close.hasEffect(MobEffects.BLINDNESS));
        assertEquals(away.getMaxHealth(), away.getHealth());
        assertEquals(20F, game.player().getHealth());
        assertFalse(game.player().isOnFire());
    }
}
