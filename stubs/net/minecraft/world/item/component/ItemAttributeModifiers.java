// Plain stand-in for net.minecraft.world.item.component.ItemAttributeModifiers, written for this mod: attribute bonuses an item gives in the main hand.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Each entry adds amount to the attribute with that registry id while the item is held. */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());
    public static final ResourceLocation ATTACK_DAMAGE = ResourceLocation.withDefaultNamespace("generic.attack_damage");
    public static final ResourceLocation ATTACK_SPEED = ResourceLocation.withDefaultNamespace("generic.attack_speed");

    public ItemAttributeModifiers withModifierAdded(ResourceLocation attribute, double amount) {
        List<Entry> list = new ArrayList<>(modifiers);
        list.add(new Entry(attribute, amount));
        return new ItemAttributeModifiers(List.copyOf(list));
    }

    /** Sum of the amounts this item adds to the attribute. */
    public double amount(ResourceLocation attribute) {
        return modifiers.stream().filter(e -> e.attribute().equals(attribute)).mapToDouble(Entry::amount).sum();
    }

    public record Entry(ResourceLocation attribute, double amount) {
    }
}
