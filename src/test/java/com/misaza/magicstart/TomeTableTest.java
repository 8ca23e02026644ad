package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misaza.example.Game;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

class TomeTableTest {
    /** Places a table two blocks east of the player and opens it. */
    private static AbstractContainerMenu openTable(Game game) {
        game.run("hold misaza:tome_table");
        game.run("useon ~2 ~-1 ~");
        assertTrue(game.level().getBlockState(new BlockPos(2, 64, 0)).is(Misaza.TOME_TABLE.get()));
        game.run("useon ~2 ~ ~");
        return assertInstanceOf(TomeTableMenu.class, game.player().containerMenu);
    }

    /** The spell a card stack is bound to, or null while unbound. */
    private static Item boundSpell(ItemStack card) {
        String id = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("misaza.card_spell");
        return id.isEmpty() ? null : BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    private static List<ItemStack> cards(ServerPlayer p) {
        return p.getInventory().items.stream().filter(s -> s.is(Misaza.CARDS.get(MagicElement.PYRO).get())).toList();
    }

    private static void assertBoundToPyroCardSpell(ItemStack card) {
        Item spell = boundSpell(card);
        assertTrue(SpellCardItem.cardPool(MagicElement.PYRO, false).stream().anyMatch(d -> d.get() == spell), "bound to " + spell);
        assertEquals("Card of " + spell.getName(spell.getDefaultInstance()).getString(), card.getHoverName().getString());
    }

    // Job 37: the placed table opens its menu (tome recipes awarded), a page over a blank card crafts a
    // bound card of that school, and the grid is used up.
    @Test
    void tableCraftsABoundCard() {
        Game game = Game.start(3);
        game.player().getKnownRecipes().clear();
        AbstractContainerMenu menu = openTable(game);
        assertEquals("Tome Table", game.client().screen.getTitle().getString());
        Set<String> known = game.player().getKnownRecipes().stream().map(ResourceLocation::toString).collect(Collectors.toSet());
        for (MagicElement e : MagicElement.values()) assertTrue(known.contains("misaza:card_" + e.id()), e.id());

        game.run("menu put 2 misaza:pyro_page");
        game.run("menu put 5 misaza:blank_card");
        assertTrue(game.run("menu take 0").get(0).startsWith("took 1 Card of "));
        List<ItemStack> cards = cards(game.player());
        assertEquals(1, cards.size());
        assertBoundToPyroCardSpell(cards.get(0));
        assertTrue(menu.getSlot(2).getItem().isEmpty());
        assertTrue(menu.getSlot(5).getItem().isEmpty());
    }

    // A wrong pattern (card over page) gives nothing, and closing the table hands the grid back.
    @Test
    void wrongPatternGivesNothing() {
        Game game = Game.start(3);
        AbstractContainerMenu menu = openTable(game);
        game.run("menu put 2 misaza:blank_card");
        game.run("menu put 5 misaza:pyro_page");
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(List.of("took empty"), game.run("menu take 0"));
        assertTrue(cards(game.player()).isEmpty());
        game.run("close");
        List<ItemStack> back = game.player().getInventory().items.stream().filter(s -> !s.isEmpty()).toList();
        assertEquals(2, back.size());
        assertTrue(back.stream().anyMatch(s -> s.is(Misaza.BLANK_CARD.get())));
        assertTrue(back.stream().anyMatch(s -> s.is(Misaza.PAGES.get(MagicElement.PYRO).get())));
    }

    // Shift-clicking the result binds the card the player keeps and uses one of each grid stack; the
    // rest of the grid crafts again.
    @Test
    void quickMoveCraftsOnePerGridItem() {
        Game game = Game.start(3);
        AbstractContainerMenu menu = openTable(game);
        game.run("menu put 1 misaza:pyro_page 2");
        game.run("menu put 4 misaza:blank_card 2");
        menu.quickMoveStack(game.player(), 0);
        assertEquals(1, menu.getSlot(1).getItem().getCount());
        assertEquals(1, menu.getSlot(4).getItem().getCount());
        assertEquals(1, cards(game.player()).size());
        assertBoundToPyroCardSpell(cards(game.player()).get(0));
        game.run("menu take 0");
        assertEquals(2, cards(game.player()).size());
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
    }
}
