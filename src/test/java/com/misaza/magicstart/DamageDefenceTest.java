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
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The defences of the incoming-damage handler and the order they take a hit in. */
class DamageDefenceTest {

    static Game withAffinities(String... elements) {
        Game game = Game.start(5);
        game.run("/tag add misaza.affinity_set");
        for (String element : elements) game.run("/tag add misaza.affinity." + element);
        game.run("tick 40");
        return game;
    }

    static boolean said(List<String> out, String start) {
        return out.stream().anyMatch(line -> line.startsWith("[action bar] " + start));
    }

    @Test // Killing blows: Solar Defiance (by day) first, then Wild Magic, then the Necro refusal, which alone records the death spot
    void killingBlowSavesInOrder() {
        Game game = withAffinities("celesto", "mysto", "necro");
        ServerPlayer p = game.player();

        List<String> out = game.run("/damage 30");
        assertTrue(said(out, "Solar Defiance refuses your death."), out.toString());
        assertEquals(1.0F, p.getHealth());
        game.run("tick 60");
        out = game.run("/damage 30");
        assertTrue(said(out, "Wild Magic"), out.toString());
        assertFalse(p.getPersistentData().getBoolean("misaza.necro_last_death_set"), "a save before the death spot is kept");
        game.run("tick 60");

        out = game.run("/damage 30");
        assertFalse(said(out, "Solar Defiance") || said(out, "Wild Magic"), "both on cooldown");
        assertTrue(p.isAlive());
        assertEquals(1, p.getEffect(MobEffects.WEAKNESS).getAmplifier());
        assertTrue(p.getPersistentData().getBoolean("misaza.necro_last_death_set"));
    }

    @Test // Solar Defiance only works by day: at night Wild Magic takes the blow, and with both spent the blow kills
    void solarDefianceSleepsAtNight() {
        Game game = withAffinities("celesto", "mysto");
        ServerPlayer p = game.player();
        game.run("/time set 18000");
        List<String> out = game.run("/damage 30");
        assertTrue(said(out, "Wild Magic"), out.toString());
        assertFalse(said(out, "Solar Defiance"));
        game.run("tick 60");
        game.run("/damage 30");
        assertFalse(p.isAlive());
    }

    @Test // Fluo wards off fire before Chrono's one-in-three dodge rolls: no fire hit lands or moves the player
    void fluoWardsFireBeforeChronoDodge() {
        Game game = withAffinities("fluo", "chrono");
        ServerPlayer p = game.player();
        Vec3 start = p.position();
        for (int i = 0; i < 30; i++) p.hurt(p.damageSources().inFire(), 2.0F);
        assertEquals(20.0F, p.getHealth());
        assertEquals(start, p.position(), "a dodge would have moved the player");
        assertFalse(said(game.changes(), "Chronomancy slips"));
    }

    @Test // A mob's hit and shot: Wrong One steps behind the hitter, Counterspell sends the shot back at its shooter, Deflecting Gale bends it away
    void defencesAgainstAMobsHitAndShot() {
        Game game = Worlds.mage("all", 30, 5);
        ServerPlayer p = game.player();
        LivingEntity hitter = Worlds.summon(game, "zombie ~ ~ ~6");
        game.run("hold misaza:spell_fluo_wrong_one");
        game.run("use");
        assertTrue(game.run("/damage 4 minecraft:mob_attack by " + hitter.getId()).contains("No damage was taken"));
        // two blocks behind the zombie, which faces +z
        assertEquals(4.5, p.getZ(), 1e-6);
        hitter.discard();

        LivingEntity shooter = Worlds.summon(game, "zombie ~8 ~ ~");
        game.run("hold misaza:spell_fluo_counterspell");
        game.run("use");
        game.run("shoot " + shooter.getId());
        game.run("tick 40");
        assertEquals(20F, p.getHealth());
        assertTrue(shooter.getHealth() < 20F, "the fireball came back");
        assertEquals(1, shooter.getEffect(MobEffects.WEAKNESS).getAmplifier());

        game.run("hold misaza:spell_aero_deflecting_gale");
        game.run("use");
        game.run("shoot " + shooter.getId());
        game.run("tick 40");
        assertEquals(20F, p.getHealth(), "the fireball bent away");
        assertTrue(game.level().getAllEntities().stream().noneMatch(e -> e instanceof LargeFireball));
    }

    @Test // A running Shadow Dash wards off every hit; once it ends a plain hit lands
    void shadowDashWardsEveryHit() {
        Game game = withAffinities("fluo");
        ServerPlayer p = game.player();
        game.run("sneak");
        game.run("sneak");
        assertTrue(game.run("/damage 4").contains("No damage was taken"));
        game.run("tick 20");
        assertTrue(game.run("/damage 4").contains("Applied 4 damage"));
        assertEquals(16.0F, p.getHealth());
    }
}
