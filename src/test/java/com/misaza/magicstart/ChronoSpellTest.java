package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ChronoSpellTest {

    // Job 16: Time Skip moves 7 blocks ahead and heals 4, Tomorrow and Yesterday move the clock a
    // day, and Time Loop with nothing in view is refused and costs nothing.
    @Test
    void chronoSpellsSkipAndTurnTheClock() {
        Game game = Worlds.mage("chrono", 24, 1);
        ServerPlayer player = game.player();
        game.run("/damage 6");
        game.run("hold misaza:spell_chrono_skip");
        game.run("use");
        assertEquals(7.5, player.getZ(), 1e-9);
        assertEquals(18F, player.getHealth());

        game.run("/time set 30500");
        game.run("hold misaza:spell_chrono_tomorrow");
        game.run("use");
        assertEquals(49000, game.level().getDayTime());
        game.run("hold misaza:spell_chrono_yesterday");
        game.run("use");
        assertEquals(25000, game.level().getDayTime());

        game.run("hold misaza:scroll_chrono_loop 2");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.get(0));
        assertTrue(out.contains("[action bar] No target found."), out::toString);
        assertEquals(2, player.getMainHandItem().getCount());
        assertFalse(player.getCooldowns().isOnCooldown(player.getMainHandItem().getItem()));
    }

    // Time Reverse anchors everyone nearby (a glass marker at the feet, no cooldown yet); the recast
    // puts the caster back where it stood and the mobs back to their health, then starts the cooldown.
    @Test
    void timeReverseReturnsEntitiesToTheAnchor() {
        Game game = Worlds.mage("chrono", 24, 2);
        ServerPlayer player = game.player();
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~4");
        game.run("hold misaza:spell_chrono_reverse");
        game.run("use");
        assertEquals(Blocks.GREEN_STAINED_GLASS, game.level().getBlockState(new BlockPos(0, 64, 0)).getBlock());
        Item reverse = player.getMainHandItem().getItem();
        assertFalse(player.getCooldowns().isOnCooldown(reverse));

        game.run("/tp 10 64 10");
        game.run("attack " + zombie.getId());
        game.tick(10);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());
        game.run("use");
        assertEquals(0.5, player.getX());
        assertEquals(0.5, player.getZ());
        assertEquals(zombie.getMaxHealth(), zombie.getHealth());
        assertTrue(player.getCooldowns().isOnCooldown(reverse));
        game.tick(241);
        assertEquals(Blocks.AIR, game.level().getBlockState(new BlockPos(0, 64, 0)).getBlock());
    }

    // Past Clone splits off a "Future Clone" beside the caster for half their health, and refuses
    // (free of cost) below 4 health.
    @Test
    void pastCloneCostsHalfTheCastersHealth() {
        Game game = Worlds.mage("chrono", 24, 3);
        ServerPlayer player = game.player();
        game.run("hold misaza:spell_chrono_past_clone");
        game.run("use");
        assertEquals(10F, player.getHealth());
        List<Zombie> clones = game.level().getEntitiesOfClass(Zombie.class, player.getBoundingBox().inflate(3), Entity::isAlive);
        assertEquals(1, clones.size());
        assertEquals("Future Clone", clones.get(0).getCustomName().getString());

        game.tick(700);
        game.run("/damage 7");
        List<String> out = game.run("use");
        assertTrue(out.contains("[action bar] You are too weak to split your life."), out::toString);
        assertEquals(3F, player.getHealth());
        assertFalse(player.getCooldowns().isOnCooldown(player.getMainHandItem().getItem()));
    }
}
