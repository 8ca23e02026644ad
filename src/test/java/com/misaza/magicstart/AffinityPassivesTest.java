package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Jobs 21-25: the Hydro, Pyro, Eco, Aero and Lumo affinities, awakened by reading the school's page. */
class AffinityPassivesTest {

    /** A fresh player reads the element's page (its first affinity) and lives through one 2-second blessing. */
    static Game awaken(String element) {
        Game game = Game.start(5);
        game.run("hold misaza:" + element + "_page");
        game.run("use");
        game.run("tick 40");
        return game;
    }

    @Test // Job 21, Hydro: Conduit Power and Dolphin's Grace; R starts a Torpedo Dash only in open water
    void hydroTorpedoDash() {
        Game game = awaken("hydro");
        ServerPlayer p = game.player();
        assertTrue(p.hasEffect(MobEffects.CONDUIT_POWER) && p.hasEffect(MobEffects.DOLPHINS_GRACE));

        assertTrue(game.run("key dash").contains("[action bar] Torpedo Dash needs open water."));
        assertEquals(0.5, p.getZ(), 1e-6);

        game.run("/fill -3 63 -3 3 67 12 water");
        game.run("key dash");
        game.run("tick 3");
        // 2.25 blocks a tick along the look (+z at yaw 0)
        assertTrue(p.getZ() > 5.0, "dashed to z " + p.getZ());
    }

    @Test // Job 22, Pyro: Fire Resistance at all times, standing in lava heals, kills drop cooked meat
    void pyroLavaHeals() {
        Game game = awaken("pyro");
        ServerPlayer p = game.player();
        assertTrue(p.hasEffect(MobEffects.FIRE_RESISTANCE));

        game.run("/damage 5");
        game.run("tick 40");
        assertEquals(15.0F, p.getHealth(), "no heal out of lava");
        game.run("/setblock ~ ~ ~ lava");
        game.run("tick 40");
        assertEquals(16.0F, p.getHealth());

        // a cow the Pyro player kills drops its beef cooked; the leather stays as it is
        game.run("/summon cow 3 64 3");
        Entity cow = game.level().getEntitiesOfClass(Animal.class, p.getBoundingBox().inflate(8)).getFirst();
        cow.hurt(game.level().damageSources().playerAttack(p), 100.0F);
        List<ItemEntity> drops = game.level().getEntitiesOfClass(ItemEntity.class, cow.getBoundingBox().inflate(2));
        assertFalse(drops.isEmpty());
        assertTrue(drops.stream().noneMatch(d -> d.getItem().is(Items.BEEF)));
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(Items.COOKED_BEEF)));
    }

    @Test // Job 23, Eco: Haste; breaking an ore by hand takes the connected ore of its kind and nothing else;
    // crops nearby grow where there is light
    void ecoOreChainAndCrops() {
        Game game = awaken("eco");
        assertTrue(game.player().hasEffect(MobEffects.DIG_SPEED));

        game.run("/fill 2 64 0 4 65 0 diamond_ore");
        game.run("/setblock 5 64 0 emerald_ore");
        game.run("/setblock 6 64 0 diamond_ore");
        game.run("break 2 64 0");
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(2, 64, 0), new BlockPos(4, 65, 0))) {
            assertTrue(game.level().getBlockState(pos).isAir(), "vein left at " + pos);
        }
        assertTrue(game.level().getBlockState(new BlockPos(5, 64, 0)).is(Blocks.EMERALD_ORE));
        assertTrue(game.level().getBlockState(new BlockPos(6, 64, 0)).is(Blocks.DIAMOND_ORE), "not connected");

        // nearby crops grow in the open, but not under a roof (brightness 0)
        game.run("/fill -6 64 -6 6 64 -2 wheat");
        game.run("/fill -6 65 -6 6 65 -2 stone");
        game.run("/fill -6 64 2 6 64 6 wheat");
        game.run("tick 1200");
        assertTrue(game.run("blocks -6 64 -6 6 64 -2").stream().allMatch(l -> l.endsWith("wheat[age=0]")));
        assertTrue(game.run("blocks -6 64 2 6 64 6").stream().anyMatch(l -> !l.endsWith("wheat[age=0]")));
    }

    @Test // Job 24, Aero: Speed II and Slow Falling; sneaking on the ground arms one super jump, a plain jump stays plain
    void aeroSuperJump() {
        Game game = awaken("aero");
        ServerPlayer p = game.player();
        assertEquals(1, p.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertTrue(p.hasEffect(MobEffects.SLOW_FALLING));

        game.run("sneak on");
        game.run("jump");
        game.run("tick 3");
        assertTrue(p.getY() > 68.0, "super jump reached " + p.getY());

        game.run("sneak off");
        for (int t = 0; t < 600 && !p.onGround(); t++) game.tick(1);
        game.run("jump");
        game.run("tick 3");
        assertTrue(p.getY() < 65.5, "plain jump reached " + p.getY());
    }

    @Test // Job 25, Lumo: Night Vision, and a light that follows where the player stands
    void lumoLightFollows() {
        Game game = awaken("lumo");
        assertTrue(game.player().hasEffect(MobEffects.NIGHT_VISION));
        assertTrue(game.level().getBlockState(new BlockPos(0, 64, 0)).is(Blocks.LIGHT));

        game.run("/tp ~ ~ ~3");
        game.run("tick 40");
        // the old light is gone: only the new one differs from the terrain
        assertEquals(List.of("0 64 3: minecraft:light[level=15]"), game.run("blocks -3 63 -3 3 66 6"));
        // a light goes only into air: the snow the player stood in is still there when they move on
        game.run("/setblock 0 64 6 snow");
        game.run("/tp ~ ~ ~3");
        game.run("tick 40");
        game.run("/tp ~ ~ ~3");
        game.run("tick 40");
        assertTrue(game.level().getBlockState(new BlockPos(0, 64, 6)).is(Blocks.SNOW));
    }
}
