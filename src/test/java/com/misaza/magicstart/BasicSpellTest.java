package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Job 7: the basic spell of each element; Hydro Burst acts around the caster, the others fire a MagicProjectile. */
class BasicSpellTest {

    private static long bolts(Game game) {
        return game.level().getAllEntities().stream().filter(e -> e instanceof MagicProjectile).count();
    }

    /** Faces the yaw, casts spell_<element> and lets the bolt fly for 8 ticks. */
    private static void cast(Game game, String element, int yaw) {
        game.run("look " + yaw + " 0");
        game.run("hold misaza:spell_" + element);
        assertEquals("use: CONSUME", game.run("use").getFirst());
        game.tick(8);
    }

    private static Item spell(MagicElement element) {
        return Misaza.BASIC_SPELLS.get(element).get();
    }

    // Job 7: Hydro Burst hurts and slows every mob within 6 blocks, front or back, puts out the caster and fires nothing.
    @Test
    void hydroBurstSoaksTheMobsAroundTheCaster() {
        Game game = Worlds.mage("hydro", 0, 7L);
        LivingEntity front = Worlds.summon(game, "zombie ~ ~ ~3");
        LivingEntity behind = Worlds.summon(game, "zombie ~ ~ ~-4");
        LivingEntity far = Worlds.summon(game, "zombie ~ ~ ~9");
        game.player().setRemainingFireTicks(100);
        game.run("hold misaza:spell_hydro");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        for (LivingEntity near : List.of(front, behind)) {
            assertEquals(15F, near.getHealth());
            MobEffectInstance slow = near.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            assertEquals(1, slow.getAmplifier());
            assertEquals(80, slow.getDuration());
        }
        assertEquals(20F, far.getHealth());
        assertFalse(far.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertFalse(game.player().isOnFire());
        assertEquals(20F, game.player().getHealth());
        assertEquals(0, bolts(game));
    }

    // Job 7: each element's bolt strikes the zombie in sight as its element states; Lumo, Necro and Eco also reach the zombie beside it.
    @Test
    void boltsStrikeTheZombieInSight() {
        Game game = Worlds.mage("all", 0, 7L);
        for (MagicElement element : MagicElement.values()) {
            if (element == MagicElement.HYDRO) continue;
            LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~6");
            LivingEntity beside = Worlds.summon(game, "zombie ~3 ~ ~6");
            cast(game, element.id(), 0);
            String id = element.id();
            switch (element) {
                // Pyro: 6 damage and 5 seconds of fire.
                case PYRO -> assertTrue(zombie.getHealth() == 14F && zombie.isOnFire(), id);
                // Aero: 5 damage and a push away from the caster (+z).
                case AERO -> assertTrue(zombie.getHealth() == 15F && zombie.getZ() > 6.5, id);
                // Chrono: 5 damage and a shove 4 blocks back along the zombie's facing (+z).
                case CHRONO -> assertTrue(zombie.getHealth() == 15F && zombie.getZ() == 2.5, id);
                // Fluo: 7 damage and one effect drawn from the harmful pool only.
                case FLUO -> assertTrue(zombie.getHealth() == 13F && zombie.getActiveEffects().size() == 1
                        && zombie.getActiveEffects().iterator().next().getEffect().value().getCategory() == MobEffectCategory.HARMFUL, id);
                // Mysto: 5 damage and one effect from either pool.
                case MYSTO -> assertTrue(zombie.getHealth() == 15F && zombie.getActiveEffects().size() == 1, id);
                // Celesto: 6 damage.
                case CELESTO -> assertEquals(14F, zombie.getHealth(), id);
                // Lumo: the area's 5 (after the direct 4) and Glowing around.
                case LUMO -> assertTrue(zombie.getHealth() == 15F && zombie.hasEffect(MobEffects.GLOWING) && beside.hasEffect(MobEffects.GLOWING), id);
                // Necro: the undead take 9 from the area rider (after the direct 4) and Slowness II around.
                case NECRO -> assertTrue(zombie.getHealth() == 11F && beside.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier() == 1, id);
                // Eco: 4 and Slowness III around.
                case ECO -> assertTrue(zombie.getHealth() == 16F && beside.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier() == 2, id);
                default -> throw new AssertionError(id);
            }
            if (element != MagicElement.LUMO && element != MagicElement.NECRO && element != MagicElement.ECO) {
                assertEquals(20F, beside.getHealth(), id + " strikes only the zombie in sight");
            }
            zombie.discard();
            beside.discard();
        }
        assertEquals(0, bolts(game));
        assertEquals(20F, game.player().getHealth());
    }

    // Job 7: a bolt stops at a wall; Pyro's harm needs a direct hit, while Eco's rider slows the mob behind the wall and spares the caster.
    @Test
    void boltsAtAWallStopThere() {
        Game game = Worlds.mage("all", 0, 7L);
        game.run("/fill -2 64 3 2 66 3 stone");
        LivingEntity hidden = Worlds.summon(game, "zombie ~ ~ ~5");
        game.run("hold misaza:spell_pyro");
        game.run("use");
        game.run("tick 10");
        assertEquals(0, bolts(game));
        assertEquals(20F, hidden.getHealth());
        assertFalse(hidden.isOnFire());
        assertTrue(game.level().getBlockState(new BlockPos(0, 65, 3)).is(Blocks.STONE));
        game.run("hold misaza:spell_eco");
        game.run("use");
        game.run("tick 10");
        assertEquals(0, bolts(game));
        assertEquals(16F, hidden.getHealth());
        assertEquals(2, hidden.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(20F, game.player().getHealth());
        assertFalse(game.player().hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    // Job 7, harmless mistake: a basic spell of an unknown school resists; no bolt, no cooldown, no wear.
    @Test
    void anUnknownSchoolResists() {
        Game game = Game.start(7L);
        game.run("hold misaza:spell_pyro");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.getFirst());
        assertTrue(out.contains("[action bar] This spell resists you. Read a matching page first."), out.toString());
        game.run("tick 3");
        assertEquals(0, bolts(game));
        assertFalse(game.player().getCooldowns().isOnCooldown(spell(MagicElement.PYRO)));
        assertEquals(0, game.player().getMainHandItem().getDamageValue());
    }

    // Rule: the cooldown follows the element (Necro 80 ticks) and a recast meanwhile fires nothing.
    @Test
    void cooldownFollowsTheElement() {
        Game game = Worlds.mage("necro", 0, 7L);
        game.run("hold misaza:spell_necro");
        assertEquals("use: CONSUME", game.run("use").getFirst());
        game.run("use");
        assertEquals(1, game.player().getMainHandItem().getDamageValue());
        game.tick(79);
        assertTrue(game.player().getCooldowns().isOnCooldown(spell(MagicElement.NECRO)));
        game.tick(1);
        assertFalse(game.player().getCooldowns().isOnCooldown(spell(MagicElement.NECRO)));
    }
}
