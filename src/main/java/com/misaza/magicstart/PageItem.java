/*
 * Handles the right-click of a magic page item on the server. A page teaches the player one
 * school, or every school when it has no element, and it sets affinities when the player has none.
 * It then hands out a random batch of spell items. The use method branches on the page's element,
 * and both branches end in a shared helper. That helper takes a spell count from rollSpellCount,
 * draws from spellPool or allSpellPool, and always includes one rookie spell when the pool holds
 * any. The page's element is the only state kept here; player knowledge and affinity live in
 * MagicState.
 */
package com.misaza.magicstart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Magic page — unlocks a school for the player and rolls 1-3 random spells from that
 * school into their inventory. If the player has no affinity yet, that school becomes
 * it. A page without an element unlocks every school, grants two random affinities to
 * a player without one, and rolls spells from all schools. The page is consumed on
 * use outside creative mode.
 */
public class PageItem extends Item {
    /**
     * Null marks the all-schools page; any other value limits learning and spell rolls to that one
     * school.
     */
    private final MagicElement element;

    public PageItem(MagicElement element, Properties props) {
        super(props);
        this.element = element;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Everything that changes player state runs only when the player is a ServerPlayer, that
        // is on the server side.
        if (player instanceof ServerPlayer sp) {
            if (element == null) {
                // Every school is learned before affinities are checked, and spells are granted
                // only after the affinity handling.
                MagicState.learnAll(sp);
                // Without an affinity yet, two random elements become affinities.
                if (MagicState.hasAffinity(sp)) {
                    sp.displayClientMessage(net.minecraft.network.chat.Component.literal(
                        "All elemental knowledge has opened to you.")
                        .withStyle(net.minecraft.ChatFormatting.GOLD), true);
                } else {
                    List<MagicElement> picks = new ArrayList<>(List.of(MagicElement.values()));
                    // The JDK shuffle needs a java.util.Random, so one is seeded from the player's
                    // own random source.
                    Collections.shuffle(picks, new Random(sp.getRandom().nextLong()));
                    // After the shuffle, the first two elements become affinities; min keeps the
                    // view within the list's size.
                    List<MagicElement> affinities = picks.subList(0, Math.min(2, picks.size()));
                    for (MagicElement picked : affinities) {
                        MagicState.addAffinity(sp, picked);
                        // A mystomancy affinity also starts its cycle, the same as in the
                        // single-school branch.
                        if (picked == MagicElement.MYSTO) MisazaEvents.startMystomancyCycle(sp);
                    }
                    // AffinityPayload is sent only when affinities were just assigned; a player
                    // who already had one gets the gold message instead.
                    AffinityPayload.send(sp, true);
                }
                giveRandomUnbridledSpells(sp);
            } else {
                // The school is learned even when the player already knows it or already has an
                // affinity.
                MagicState.learn(sp, element);
                if (!MagicState.hasAffinity(sp)) {
                    // No primary chosen yet — this school becomes it.
                    MagicState.setAffinity(sp, element);
                    if (element == MagicElement.MYSTO) MisazaEvents.startMystomancyCycle(sp);
                    AffinityPayload.send(sp, true);
                } else {
                    sp.displayClientMessage(net.minecraft.network.chat.Component.literal(
                        "You learned " + element.schoolName() + ".")
                        .withStyle(element.color()), true);
                }
                giveRandomSchoolSpells(sp, element);
            }
            // A null player argument makes the server send the sound to every nearby client, the
            // user included.
            level.playSound(null, player.blockPosition(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.8f, 1.2f);

            // instabuild is the creative-mode flag, so creative players keep the page.
            if (!sp.getAbilities().instabuild) stack.shrink(1);
            return InteractionResultHolder.consume(stack);
        }
        // Reached by a player that is not a ServerPlayer, as on the logical client; with true,
        // sidedSuccess gives SUCCESS so the hand swings, and nothing is consumed here.
        return InteractionResultHolder.sidedSuccess(stack, true);
    }

    /**
     * Draws from every school's spells at once, so one roll can mix schools; with an empty pool
     * the helper returns 0 and the message reads 0 spells.
     */
    private static void giveRandomUnbridledSpells(ServerPlayer sp) {
        List<ItemStack> pool = allSpellPool();
        int count = rollSpellCount(sp);
        int spellCount = grantRandomSpellsWithRookie(sp, pool, count);
        sp.displayClientMessage(net.minecraft.network.chat.Component.literal(
            "The page reveals " + spellCount + " spell" + (spellCount == 1 ? "." : "s."))
            .withStyle(net.minecraft.ChatFormatting.GOLD), true);
    }

    /** Picks random distinct spell items from the element's pool and grants them. */
    private static void giveRandomSchoolSpells(ServerPlayer sp, MagicElement element) {
        List<ItemStack> pool = spellPool(element);
        // An empty school pool falls back to the school's basic spell, so the roll still has one
        // candidate; spellPool returns a fresh list, which is why adding to it is allowed.
        if (pool.isEmpty()) pool.add(Misaza.BASIC_SPELLS.get(element).get().getDefaultInstance());

        int count = rollSpellCount(sp);
        int spellCount = grantRandomSpellsWithRookie(sp, pool, count);
        sp.displayClientMessage(net.minecraft.network.chat.Component.literal(
            "The page reveals " + spellCount + " " + element.schoolName() + " spell"
                + (spellCount == 1 ? "." : "s."))
            .withStyle(element.color()), true);
    }

    /**
     * Returns how many items were actually given, which can be fewer than count when the pool is
     * small; for example, a count of 3 against a two-item pool gives 2.
     */
    private static int grantRandomSpellsWithRookie(ServerPlayer sp, List<ItemStack> pool, int count) {
        if (pool.isEmpty() || count <= 0) return 0;
        Random rng = new Random(sp.getRandom().nextLong());
        List<ItemStack> remaining = new ArrayList<>(pool);
        List<ItemStack> selected = new ArrayList<>();

        // When the pool has rookie spells, one of them is picked first, so at least one granted
        // spell is a rookie; the other rookies stay in the remaining pool and may still be drawn.
        List<ItemStack> rookies = remaining.stream()
            .filter(PageItem::isRookieSpell)
            .collect(Collectors.toCollection(ArrayList::new));
        if (!rookies.isEmpty()) {
            Collections.shuffle(rookies, rng);
            ItemStack rookie = rookies.get(0);
            selected.add(rookie);
            // Removing by item rather than by stack identity drops every copy of the chosen
            // rookie, so it cannot be granted twice.
            remaining.removeIf(stack -> stack.is(rookie.getItem()));
        }

        Collections.shuffle(remaining, rng);
        // Caps the batch at what the pool can supply: with count 2, one rookie chosen and four
        // others left, the loop adds one more and stops at 2.
        int targetCount = Math.min(count, selected.size() + remaining.size());
        for (ItemStack stack : remaining) {
            if (selected.size() >= targetCount) break;
            selected.add(stack);
        }

        for (ItemStack stack : selected) {
            // Each grant is a copy, so the pool's stacks never go into the inventory; if the
            // inventory cannot take it all, whatever is left of the copy is dropped at the player.
            ItemStack give = stack.copy();
            if (!sp.getInventory().add(give)) sp.drop(give, false);
        }
        return selected.size();
    }

    private static boolean isRookieSpell(ItemStack stack) {
        // Rookie status is looked up by the item's registry path alone, without the namespace.
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        return SpellUseHelper.isRookie(path);
    }

    /** 72% one spell, 22% two spells, 6% three spells. */
    private static int rollSpellCount(ServerPlayer sp) {
        // nextInt(100) gives 0 to 99: 0 to 71 returns 1, 72 to 93 returns 2 and 94 to 99 returns
        // 3, so a roll of 93 gives two spells and 94 gives three.
        int roll = sp.getRandom().nextInt(100);
        if (roll < 72) return 1;
        if (roll < 94) return 2;
        return 3;
    }

    private static List<ItemStack> allSpellPool() {
        List<ItemStack> pool = new ArrayList<>();
        // Pools are joined in enum order; the order does not matter because the grant helper
        // shuffles.
        for (MagicElement element : MagicElement.values()) pool.addAll(spellPool(element));
        return pool;
    }

    /**
     * Builds a new mutable list of default stacks from the school's spell map on each call; every
     * element value has a case.
     */
    private static List<ItemStack> spellPool(MagicElement element) {
        List<ItemStack> pool = new ArrayList<>();
        switch (element) {
            case HYDRO -> Misaza.HYDRO_SPELLS.values().forEach(h -> pool.add(h.get().getDefaultInstance()));
            case PYRO -> Misaza.PYRO_SPELLS.values().forEach(p -> pool.add(p.get().getDefaultInstance()));
            case ECO -> Misaza.ECO_SPELLS.values().forEach(e -> pool.add(e.get().getDefaultInstance()));
            case AERO -> Misaza.AERO_SPELLS.values().forEach(a -> pool.add(a.get().getDefaultInstance()));
            case LUMO -> Misaza.LUMO_SPELLS.values().forEach(l -> pool.add(l.get().getDefaultInstance()));
            case NECRO -> Misaza.NECRO_SPELLS.values().forEach(n -> pool.add(n.get().getDefaultInstance()));
            case MYSTO -> Misaza.MYSTO_SPELLS.values().forEach(m -> pool.add(m.get().getDefaultInstance()));
            case FLUO  -> Misaza.FLUO_SPELLS.values().forEach(f -> pool.add(f.get().getDefaultInstance()));
            case CHRONO -> Misaza.CHRONO_SPELLS.values().forEach(o -> pool.add(o.get().getDefaultInstance()));
            case CELESTO -> Misaza.CELESTO_SPELLS.values().forEach(c -> pool.add(c.get().getDefaultInstance()));
        }
        return pool;
    }
}
