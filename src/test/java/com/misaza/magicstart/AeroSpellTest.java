package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 11: casting Aeromancy spells on targets, blocks and empty air. */
class AeroSpellTest {

    // Job 11: Heaven's Hand, Strike Teleport and Stormcall do what their code states.
    @Test
    void castsAeromancy() {
        Game game = Worlds.mage("aero", 24, 11L);
        // Heaven's Hand: the nearest zombie in sight is lifted 30 blocks, with Levitation XI and a long Slow Falling.
        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~5");
        LivingEntity farther = Worlds.summon(game, "zombie ~ ~ ~9");
        game.run("hold misaza:spell_aero_heavens_hand");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        assertEquals(94.0, zombie.getY(), 1e-6);
        assertEquals(10, zombie.getEffect(MobEffects.LEVITATION).getAmplifier());
        assertEquals(300, zombie.getEffect(MobEffects.SLOW_FALLING).getDuration());
        assertEquals(64.0, farther.getY(), 1e-6);
        // Strike Teleport (Apprentice): the caster jumps 12 blocks ahead to open ground, a bolt at each end, shielded.
        game.run("hold misaza:spell_aero_strike_teleport");
        game.run("use");
        assertEquals(new Vec3(0.5, 64, 12.5), game.player().position());
        List<Vec3> bolts = game.level().getAllEntities().stream().filter(e -> e instanceof LightningBolt).map(e -> e.position()).toList();
        assertEquals(List.of(new Vec3(0.5, 64, 0.5), new Vec3(0.5, 64, 12.5)), bolts);
        assertTrue(game.player().hasEffect(MobEffects.FIRE_RESISTANCE) && game.player().hasEffect(MobEffects.DAMAGE_RESISTANCE));
        // Stormcall (True Mage): a thunderstorm, and Speed II and Jump Boost II for the caster.
        assertFalse(game.level().isThundering());
        game.run("hold misaza:spell_aero_stormcall");
        game.run("use");
        assertTrue(game.level().isRaining() && game.level().isThundering());
        assertEquals(1, game.player().getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(1, game.player().getEffect(MobEffects.JUMP).getAmplifier());
    }

    // Job 11, refused cast: Heaven's Hand with nobody in sight says so and costs nothing.
    @Test
    void heavensHandWithoutTargetCostsNothing() {
        Game game = Worlds.mage("aero", 0, 11L);
        LivingEntity aside = Worlds.summon(game, "zombie ~5 ~ ~");
        game.run("hold misaza:spell_aero_heavens_hand");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.getFirst());
        assertTrue(out.contains("[action bar] Focus on a target to lift them skyward."), out.toString());
        Worlds.assertCostNothing(game);
        assertEquals(64.0, aside.getY(), 1e-6);
    }
}
