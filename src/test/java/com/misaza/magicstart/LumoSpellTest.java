package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 12: casting Lumomancy spells on targets, blocks and empty air. */
class LumoSpellTest {

    // Job 12: Smite, Guiding Beacon, Flash Step and Here Comes the Sun do what their code states.
    @Test
    void castsLumomancy() {
        Game game = Worlds.mage("lumo", 24, 12L);
        // Smite (True Mage): lightning on the zombie in sight; the undead take 12, a pig beside it 6.
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~6");
        LivingEntity pig = Worlds.summon(game, "pig ~1 ~ ~7");
        game.run("hold misaza:spell_lumo_smite");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertEquals(8F, zombie.getHealth());
        assertEquals(pig.getMaxHealth() - 6F, pig.getHealth());
        assertTrue(game.level().getAllEntities().stream().anyMatch(e -> e instanceof LightningBolt && e.position().equals(zombie.position())));
        // Guiding Beacon: a level-15 light at the caster's feet for 30 seconds, and Night Vision.
        game.run("hold misaza:spell_lumo_beacon");
        game.run("use");
        BlockState light = game.level().getBlockState(new BlockPos(0, 64, 0));
        assertTrue(light.is(Blocks.LIGHT));
        assertEquals(15, light.getValue(LightBlock.LEVEL));
        assertEquals(600, game.player().getEffect(MobEffects.NIGHT_VISION).getDuration());
        // Flash Step: to the farthest open spot on solid ground within 8 blocks of the look (here behind, along -z).
        game.run("look 180 0");
        game.run("hold misaza:spell_lumo_flash_step");
        game.run("use");
        assertEquals(new Vec3(0.5, 64, -7.5), game.player().position());
        // Here Comes the Sun (True Mage): the time jumps to noon of the same day.
        game.run("/time set 37000");
        game.run("hold misaza:spell_lumo_here_comes_the_sun");
        game.run("use");
        assertEquals(30000L, game.level().getDayTime());
        // The beacon's light lasts 600 ticks.
        game.tick(599);
        assertTrue(game.level().getBlockState(new BlockPos(0, 64, 0)).is(Blocks.LIGHT));
        game.tick(1);
        assertTrue(game.level().getBlockState(new BlockPos(0, 64, 0)).isAir());
    }

    // Job 12: Lifeforce names each creature nearby with its health; a second cast renews the figure, it does not add one.
    @Test
    void lifeforceShowsHealthOnce() {
        Game game = Worlds.mage("lumo", 0, 12L);
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~5");
        game.run("hold misaza:spell_lumo_lifeforce");
        game.run("use");
        assertEquals("Zombie 20/20", zombie.getCustomName().getString());
        game.run("attack " + zombie.getId());
        game.tick(160);
        game.run("use");
        assertEquals("Zombie 19/20", zombie.getCustomName().getString());
    }

    // Job 12, refused cast: Think Fast with nobody in sight says so and costs nothing.
    @Test
    void thinkFastWithoutTargetCostsNothing() {
        Game game = Worlds.mage("lumo", 0, 12L);
        LivingEntity behind = Worlds.summon(game, "zombie ~ ~ ~-5");
        game.run("hold misaza:spell_lumo_think_fast");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.getFirst());
        assertTrue(out.contains("[action bar] No target found."), out.toString());
        Worlds.assertCostNothing(game);
        assertFalse(behind.hasEffect(MobEffects.BLINDNESS));
    }
}
