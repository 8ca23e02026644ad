// Plain stand-in for net.minecraft.world.item.CreativeModeTab, written for this mod: a creative inventory tab and its items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceKey<CreativeModeTab>> tabsBefore;
    private List<ItemStack> displayItems;

    private CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.tabsBefore = List.copyOf(builder.tabsBefore);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        return iconGenerator.get();
    }

    /** Runs the tab's generator, replacing the items it listed before. */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.accept(parameters, items::add);
        displayItems = List.copyOf(items);
    }

    /** The items the tab shows, built on first use. */
    public List<ItemStack> getDisplayItems() {
        // In the game a tab shows an empty list until it is built with real parameters; this stub
        // builds it on first call with no feature flags and no permissions.
        if (displayItems == null) {
            buildContents(new ItemDisplayParameters(FeatureFlagSet.of(), false));
        }
        return displayItems;
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };
        private final List<ResourceKey<CreativeModeTab>> tabsBefore = new ArrayList<>();

        public Builder title(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder icon(Supplier<ItemStack> iconGenerator) {
            this.iconGenerator = iconGenerator;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItemsGenerator) {
            this.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            tabsBefore.addAll(List.of(tabs));
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }
}
