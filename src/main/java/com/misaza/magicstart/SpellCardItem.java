/*
 * Implements a card that stands in for one spell item. The bound spell is stored as a registry id
 * string in the stack's custom data, and an unbound card picks a random spell from its school's
 * card pool on first use. Naming, tooltips and use all read the binding through targetItem. On the
 * server, use binds the card if needed and charges XP when the player neither knows the school nor
 * is in creative. It then forwards the call to the bound spell item, while a player tag marks the
 * cast as coming from a card.
 */
package com.misaza.magicstart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredItem;

/** Low-durability card version of a single spell. Costs XP when the school has not been learned. */
public class SpellCardItem extends Item {
    public static final int CARD_DURABILITY = 12;
    /**
     * Key inside the custom data compound; its value is the bound item's full id as
     * namespace:path, written by setCardSpell and read by targetItem.
     */
    private static final String SPELL_KEY = "misaza.card_spell";

    /**
     * The card's school: it selects the binding pool, colors the name and decides whether the XP
     * cost applies.
     */
    private final MagicElement element;

    public SpellCardItem(MagicElement element, Properties properties) {
        super(properties);
        this.element = element;
    }

    @Override
    public Component getName(ItemStack stack) {
        Item target = targetItem(stack);
        // A bound card is named Card of plus the spell's name; an unbound one shows the school
        // name followed by Card.
        return target != null
            ? Component.literal("Card of ").append(target.getName(target.getDefaultInstance())).withStyle(element.color())
            : Component.literal(element.schoolName() + " Card").withStyle(element.color());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        Item target = targetItem(stack);
        if (target == null) {
            tooltip.add(Component.literal("Binds to a random rookie or apprentice spell.").withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.literal("Spell card. Low durability.").withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.literal("Costs XP if you have not learned " + element.schoolName() + ".").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer sp) {
            // Binding happens before the lookup, so a fresh card gets its spell on first use; the
            // card stays unbound only when the school's pool is empty.
            bindIfNeeded(stack, sp);
            Item target = targetItem(stack);
            if (target == null) {
                sp.displayClientMessage(Component.literal("This card refuses to bind.").withStyle(ChatFormatting.GRAY), true);
                return InteractionResultHolder.fail(stack);
            }
            if (!sp.getAbilities().instabuild && !MagicState.knows(sp, element)) {
                // The cost is half the XP the current level needs, never below 1; integer division
                // rounds down, so needing 7 points costs 3.
                int cost = Math.max(1, sp.getXpNeededForNextLevel() / 2);
                // The check compares total experience points, not levels, and fails without
                // charging anything.
                if (sp.totalExperience < cost) {
                    sp.displayClientMessage(Component.literal("You need at least half a level to use an unlearned card.")
                        .withStyle(ChatFormatting.GRAY), true);
                    return InteractionResultHolder.fail(stack);
                }
                sp.giveExperiencePoints(-cost);
            }
            // Remembering whether the tag was already present means an inner card cast does not
            // remove a tag an outer cast still needs; finally clears it even if the spell's use
            // throws.
            boolean wasCasting = sp.getTags().contains("misaza.magic.card_casting");
            sp.addTag("misaza.magic.card_casting");
            try {
                // The spell item's use runs with the same level, player and hand, and its result
                // is returned unchanged.
                return target.use(level, player, hand);
            } finally {
                if (!wasCasting) sp.removeTag("misaza.magic.card_casting");
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, true);
    }

    public void bindIfNeeded(ItemStack stack, ServerPlayer sp) {
        // An already bound card keeps its spell, and this binding never picks true mage spells.
        if (targetItem(stack) != null) return;
        List<DeferredItem<? extends Item>> pool = cardPool(element, false);
        if (!pool.isEmpty()) {
            DeferredItem<? extends Item> target = pool.get(sp.getRandom().nextInt(pool.size()));
            setCardSpell(stack, target.get());
        }
    }

    public static void setCardSpell(ItemStack stack, Item item) {
        // Other keys in the custom data survive, since the existing tag is copied, extended and
        // written back as a new component.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (id != null) {
            CompoundTag tag = customData(stack);
            tag.putString(SPELL_KEY, id.toString());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    /**
     * Returns null when the pool is empty; allowTrueMage lets true mage spells into the draw,
     * which bindIfNeeded never allows.
     */
    public static Item getRandomCardSpell(MagicElement element, boolean allowTrueMage, RandomSource random) {
        List<DeferredItem<? extends Item>> pool = cardPool(element, allowTrueMage);
        return pool.isEmpty() ? null : pool.get(random.nextInt(pool.size())).get();
    }

    private Item targetItem(ItemStack stack) {
        String raw = customData(stack).getString(SPELL_KEY);
        // A missing key reads as an empty string, so a card with no custom data is unbound;
        // tryParse yields null for a malformed id.
        if (raw.isBlank()) return null;
        ResourceLocation id = ResourceLocation.tryParse(raw);
        // An id that is not registered counts as unbound too, not as the air item.
        return id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
    }

    private static CompoundTag customData(ItemStack stack) {
        // A stack without custom data gives an empty tag; copyTag returns a copy, so changes reach
        // the stack only through stack.set.
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return data.copyTag();
    }

    public static List<DeferredItem<? extends Item>> cardPool(MagicElement element, boolean allowTrueMage) {
        List<DeferredItem<? extends Item>> pool = new ArrayList<>();
        // The school's basic spell goes in first, then each entry of the school's spell map; each
        // tier lookup uses spell_ followed by the spell's id.
        addIfCardTier(pool, Misaza.BASIC_SPELLS.get(element), "spell_" + element.id(), allowTrueMage);
        switch (element) {
            case HYDRO -> Misaza.HYDRO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
            case PYRO -> Misaza.PYRO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
            case ECO -> Misaza.ECO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
            case AERO -> Misaza.AERO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
            case LUMO -> Misaza.LUMO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
            case NECRO -> Misaza.NECRO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
            case MYSTO -> Misaza.MYSTO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
            case FLUO -> Misaza.FLUO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
            case CHRONO -> Misaza.CHRONO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
            case CELESTO -> Misaza.CELESTO_SPELLS.forEach((s, i) -> addIfCardTier(pool, i, "spell_" + s.id(), allowTrueMage));
        }
        return pool;
    }

    private static void addIfCardTier(List<DeferredItem<? extends Item>> pool, DeferredItem<? extends Item> item,
                                      String spellId, boolean allowTrueMage) {
        // Skips a missing entry, such as an element with no basic spell in the map.
        if (item == null) return;
        // True mage spells are only included when allowTrueMage is set.
        if (!allowTrueMage && SpellUseHelper.tier(spellId)
                == SpellUseHelper.SpellTier.TRUE_MAGE) return;
        pool.add(item);
    }
}
