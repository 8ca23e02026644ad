package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class WizardTest {
    private static List<WizardEntity> wizards(Game game, int chunkX) {
        AABB chunk = new AABB(chunkX * 16, 0, 0, chunkX * 16 + 16, 128, 16);
        return game.level().getEntitiesOfClass(WizardEntity.class, chunk);
    }

    // Job 38: an old chunk's command blocks are removed and one wizard stands there; a second command
    // block within 10 blocks of that wizard gives none, one 13 blocks away gives its own.
    @Test
    void oldChunkCommandBlocksBecomeWizards() {
        Game game = Game.start(4);
        game.run("/setblock 40 64 8 command_block");
        game.run("/setblock 44 64 8 command_block");
        game.run("chunk 2 0 old");
        game.run("tick");
        assertTrue(game.level().getBlockState(new BlockPos(40, 64, 8)).isAir());
        assertTrue(game.level().getBlockState(new BlockPos(44, 64, 8)).isAir());
        List<WizardEntity> found = wizards(game, 2);
        assertEquals(1, found.size());
        BlockPos at = found.get(0).blockPosition();
        assertTrue(at.equals(new BlockPos(40, 64, 8)) || at.equals(new BlockPos(44, 64, 8)), at.toString());

        game.run("/setblock 72 64 1 repeating_command_block");
        game.run("/setblock 72 64 14 command_block");
        game.run("chunk 4 0 old");
        game.run("tick");
        assertEquals(2, wizards(game, 4).size());
    }

    // Job 38: a wizard turns the held iron dagger (either hand) into an enchanted dagger; any other item
    // gets nothing.
    @Test
    void wizardEnchantsTheIronDaggerOnly() {
        Game game = Game.start(4);
        int id = Integer.parseInt(game.run("/summon misaza:wizard ~ ~ ~2").get(0).replaceAll(".*#", ""));
        game.run("hold misaza:spell_pyro");
        assertTrue(game.run("interact " + id).contains("interact: PASS"));
        assertTrue(game.player().getMainHandItem().is(Misaza.BASIC_SPELLS.get(MagicElement.PYRO).get()));

        game.run("hold misaza:iron_dagger");
        game.run("interact " + id);
        assertTrue(game.player().getMainHandItem().is(Misaza.ENCHANTED_DAGGER.get()));

        game.run("hold minecraft:stick");
        game.run("offhand misaza:iron_dagger");
        game.run("interact " + id);
        assertTrue(game.player().getMainHandItem().is(net.minecraft.world.item.Items.STICK));
        assertTrue(game.player().getOffhandItem().is(Misaza.ENCHANTED_DAGGER.get()));
    }
}
