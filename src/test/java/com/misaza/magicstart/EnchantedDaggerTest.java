package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class EnchantedDaggerTest {
    private static boolean sigilAt(Game game, int x, int y, int z) {
        return game.level().getBlockState(new BlockPos(x, y, z)).is(Misaza.BLOOD_SIGIL.get());
    }

    // Job 34: on the ground a use costs a heart and a durability point, draws a dormant sigil and starts the cooldown; mid-air it is refused.
    @Test
    void inscribesOnGroundAndRefusesInMidAir() {
        Game game = Game.start(34);
        game.run("hold misaza:enchanted_dagger");
        ItemStack dagger = game.player().getMainHandItem();
        game.run("use");
        assertEquals(18F, game.player().getHealth());
        BlockState sigil = game.level().getBlockState(new BlockPos(0, 64, 0));
        assertTrue(sigil.is(Misaza.BLOOD_SIGIL.get()));
        assertEquals(BloodSigilBlock.Sigil.DORMANT, sigil.getValue(BloodSigilBlock.SIGIL));
        assertEquals(1, dagger.getDamageValue());
        assertTrue(game.player().getCooldowns().isOnCooldown(dagger.getItem()));

        game.run("/tp 3 64 0");
        game.run("use");
        assertEquals(18F, game.player().getHealth(), "no second cut during the cooldown");
        game.tick(20);
        game.run("/tp 3 70 0");
        assertTrue(game.run("use").contains("[action bar] You must stand on solid ground to inscribe a sigil."));
        assertEquals(18F, game.player().getHealth());
        assertEquals(1, dagger.getDamageValue());
        assertTrue(!sigilAt(game, 3, 70, 0) && !sigilAt(game, 3, 64, 0));
    }

    // With the feet block occupied the sigil goes on top of it; the last durability point still draws a sigil.
    @Test
    void occupiedFeetAndTheLastUse() {
        Game game = Game.start(34);
        game.run("/setblock 0 64 0 cobblestone");
        game.run("hold misaza:enchanted_dagger");
        ItemStack dagger = game.player().getMainHandItem();
        dagger.setDamageValue(dagger.getMaxDamage() - 1);
        game.run("use");
        assertTrue(sigilAt(game, 0, 65, 0));
        assertTrue(game.player().getMainHandItem().isEmpty(), "the dagger breaks after its last sigil");
    }
}
