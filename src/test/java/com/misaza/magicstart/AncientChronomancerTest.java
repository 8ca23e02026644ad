package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AncientChronomancerTest {
    private static final Vec3 ANCHOR = new Vec3(5.5, 64.5, 5.5);

    private static List<AncientChronomancer> chronomancers(Game game) {
        return game.level().getEntitiesOfClass(AncientChronomancer.class, new AABB(-60, 0, -60, 70, 128, 70));
    }

    // Job 39: by day a time anchor calls no one; at night a chronomancer appears beside it, and no
    // second one while it stays.
    @Test
    void chronomancerAppearsAtNightNearTheAnchor() {
        Game game = Game.start(6);
        game.run("/setblock 5 64 5 misaza:time_anchor");
        game.run("tick 60");
        assertTrue(chronomancers(game).isEmpty());

        game.run("/time set night");
        game.run("tick 60");
        List<AncientChronomancer> found = chronomancers(game);
        assertEquals(1, found.size());
        assertTrue(found.get(0).position().distanceTo(ANCHOR) < 8, found.get(0).position().toString());
        game.run("tick 120");
        assertEquals(1, chronomancers(game).size());
    }

    // A chronomancer 20 blocks from the anchor keeps another from appearing; once it is 30 blocks away,
    // a new one appears by the anchor.
    @Test
    void noSecondChronomancerWithin22Blocks() {
        Game game = Game.start(6);
        game.run("/setblock 5 64 5 misaza:time_anchor");
        game.run("/time set night");
        String summoned = game.run("/summon misaza:ancient_chronomancer 25 64 5").get(0);
        game.run("tick 60");
        assertEquals(1, chronomancers(game).size());

        game.entity(Integer.parseInt(summoned.replaceAll(".*#", ""))).teleportTo(35.5, 64, 5.5);
        game.run("tick 60");
        assertEquals(2, chronomancers(game).size());
        assertTrue(chronomancers(game).stream().anyMatch(c -> c.position().distanceTo(ANCHOR) < 8));
    }
}
