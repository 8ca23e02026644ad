package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;

class MystoSpellTest {

    // Job 14: Blink carries the caster 12 blocks or stops before a wall, Arcane Blast hurts the
    // target, Field of Mystery lays a floor that is restored, Steal with no target costs nothing, and Steal at a pig takes from its loot.
    @Test
    void mystoSpellsMoveHurtAndReshapeTheGround() {
        Game game = Worlds.mage("mysto", 24, 1);
        ServerPlayer player = game.player();
        game.run("hold misaza:spell_mysto_blink");
        game.run("use");
        assertEquals(12.5, player.getZ());

        game.run("/tp 0.5 64 0.5 0 0");
        game.run("/setblock 0 64 8 stone");
        game.tick(100);
        game.run("use");
        assertEquals(7.5, player.getZ());

        LivingEntity zombie = Worlds.summon(game, "zombie ~ ~ ~6");
        game.run("hold misaza:spell_mysto_blast");
        game.run("use");
        assertEquals(zombie.getMaxHealth() - 7, zombie.getHealth());

        game.run("hold misaza:spell_mysto_field_of_mystery");
        game.run("use");
        Set<Block> floor = Set.of(Blocks.GOLD_BLOCK, Blocks.EMERALD_BLOCK, Blocks.AMETHYST_BLOCK, Blocks.PURPUR_BLOCK,
                Blocks.BLUE_GLAZED_TERRACOTTA, Blocks.MAGENTA_GLAZED_TERRACOTTA, Blocks.SEA_LANTERN, Blocks.LAPIS_BLOCK,
                Blocks.PURPUR_PILLAR, Blocks.CHISELED_QUARTZ_BLOCK);
        assertTrue(floor.contains(Worlds.block(game, 0, 63, 7)));
        assertTrue(floor.contains(Worlds.block(game, 7, 63, 7)));
        assertEquals(Blocks.GRASS_BLOCK, Worlds.block(game, 8, 63, 7));
        assertEquals(Blocks.SEA_LANTERN, Worlds.block(game, 7, 66, 7));
        game.tick(361);
        assertEquals(Blocks.GRASS_BLOCK, Worlds.block(game, 0, 63, 7));
        assertEquals(Blocks.AIR, Worlds.block(game, 7, 66, 7));
        assertEquals(Blocks.STONE, Worlds.block(game, 0, 64, 8));

        // Steal with nothing in view: refused, and neither durability nor cooldown is spent.
        game.run("look 180 0");
        game.run("hold misaza:spell_mysto_steal");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.get(0));
        assertTrue(out.contains("[action bar] No target found."), out::toString);
        ItemStack book = player.getMainHandItem();
        assertEquals(0, book.getDamageValue());
        assertFalse(player.getCooldowns().isOnCooldown(book.getItem()));

        // Steal at a pig rolls its loot into the caster's inventory; the pig stays whole.
        game.run("/summon pig ~ ~ ~-4");
        game.run("use");
        assertTrue(player.getInventory().items.stream().anyMatch(stack -> stack.is(Items.PORKCHOP)));
        assertTrue(player.getCooldowns().isOnCooldown(book.getItem()));
    }

    // Mana Storm gives the caster and each player within 6 blocks an effect of their own: six players share five effects,
    // and each effect still counts down once a tick.
    @Test
    void manaStormGivesEachNearbyPlayerAnEffectOfTheirOwn() {
        Game game = Worlds.mage("mysto", 24, 1);
        List<ServerPlayer> players = new ArrayList<>(List.of(game.player()));
        for (int i = 1; i <= 5; i++) {
            ServerPlayer other = new ServerPlayer(game.server(), game.level(), new GameProfile(UUID.randomUUID(), "Friend" + i));
            other.moveTo(0.5 + i, 64, 0.5, 0F, 0F);
            game.server().getPlayerList().placeNewPlayer(other);
            players.add(other);
        }
        game.run("hold misaza:spell_mysto_mana_storm");
        game.run("use");
        game.tick(10);
        for (ServerPlayer p : players) {
            MobEffectInstance rolled = Stream.of(MobEffects.REGENERATION, MobEffects.ABSORPTION, MobEffects.DAMAGE_RESISTANCE,
                    MobEffects.MOVEMENT_SPEED, MobEffects.DIG_SPEED).map(p::getEffect).filter(Objects::nonNull).findFirst().orElseThrow();
            assertEquals((rolled.getEffect() == MobEffects.ABSORPTION ? 400 : 240) - 10, rolled.getDuration(), p.getName().getString());
        }
    }

    // Magical Source lets the caster use any school; when it dries up the caster is silenced for
    // 20 seconds, and a silenced cast is refused without a cooldown.
    @Test
    void magicalSourceOpensEverySchoolThenSilences() {
        Game game = Worlds.mage("mysto", 24, 2);
        ServerPlayer player = game.player();
        game.run("hold misaza:spell_mysto_magical_source");
        game.run("use");
        game.run("hold misaza:spell_pyro");
        assertEquals("use: CONSUME", game.run("use").get(0));

        game.tick(600);
        game.run("hold misaza:spell_mysto_shield");
        List<String> out = game.run("use");
        assertEquals("use: FAIL", out.get(0));
        assertTrue(out.contains("[action bar] Your magic is silenced."), out::toString);
        assertFalse(player.getCooldowns().isOnCooldown(player.getMainHandItem().getItem()));

        game.tick(400);
        game.run("hold misaza:spell_pyro");
        assertTrue(game.run("use").contains("[action bar] This spell resists you. Read a matching page first."));
        game.run("hold misaza:spell_mysto_shield");
        game.run("use");
        assertEquals(2, player.getEffect(MobEffects.ABSORPTION).getAmplifier());
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
    }

    // Treasure puts a chest in front of the caster holding 7 to 11 stacks from the worthless pool
    // when that tier is rolled (seed 3 rolls it).
    @Test
    void treasureFillsAChestInFrontOfTheCaster() {
        Game game = Worlds.mage("mysto", 24, 3);
        game.run("hold misaza:spell_mysto_treasure");
        assertTrue(game.run("use").contains("[action bar] A worthless treasure manifests."));
        ChestBlockEntity chest = (ChestBlockEntity) game.level().getBlockEntity(new BlockPos(0, 64, 1));
        Set<Item> worthless = Set.of(Items.DIRT, Items.GRAVEL, Items.ROTTEN_FLESH, Items.PAPER, Items.STRING,
                Items.SAND, Items.STICK, Items.COBBLESTONE, Items.POISONOUS_POTATO, Items.PUFFERFISH);
        int stacks = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack stack = chest.getItem(i);
            if (stack.isEmpty()) continue;
            stacks++;
            assertTrue(worthless.contains(stack.getItem()), stack.toString());
            assertTrue(stack.getCount() >= 4 && stack.getCount() <= 12, stack.toString());
        }
        assertTrue(stacks >= 7 && stacks <= 11, stacks + " stacks");
    }
}
