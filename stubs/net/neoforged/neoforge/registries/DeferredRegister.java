// Plain stand-in for net.neoforged.neoforge.registries.DeferredRegister, written for this mod: collects a mod's entries until the loader creates them.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects named factories for each register, and the static createAll() builds them into
 * BuiltInRegistries and binds each holder to its value. In NeoForge, entries are instead created
 * when the mod bus fires its RegisterEvent; in this stub nothing exists until createAll() is
 * called.
 */
public class DeferredRegister<T> {
    // Registers handed to register(IEventBus), in that order, waiting for createAll().
    private static final List<DeferredRegister<?>> QUEUED = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    // Holder -> factory that builds its value from the entry id, in registration order.
    private final Map<DeferredHolder<T, ? extends T>, Function<ResourceLocation, ? extends T>> entries = new LinkedHashMap<>();
    private boolean queued;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    /** Adds an entry named namespace:name; the factory runs later, in createAll(). */
    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceLocation, ? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = createHolder(registryKey, id);
        if (entries.containsKey(holder)) {
            throw new IllegalArgumentException("Duplicate registration " + id);
        }
        entries.put(holder, factory);
        return holder;
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(name, id -> supplier.get());
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation id) {
        return DeferredHolder.create(registryKey, id);
    }

    /** Queues this register for creation; the bus is the mod bus it would listen on. */
    public void register(IEventBus bus) {
        // Unlike NeoForge, which adds a RegisterEvent listener to this bus, the stub ignores the
        // bus and only queues itself for createAll(); a second call still throws, as it does in
        // NeoForge.
        if (queued) throw new IllegalStateException("Register already queued: " + registryKey.location() + " of " + namespace);
        queued = true;
        QUEUED.add(this);
    }

    /**
     * Creates every queued entry into its BuiltInRegistries registry: blocks first, then entity
     * types (spawn eggs take their type when built), then items, then the rest in queue order.
     */
    public static void createAll() {
        List<DeferredRegister<?>> ordered = new ArrayList<>(QUEUED);
        QUEUED.clear();
        ordered.sort(Comparator.comparingInt(DeferredRegister::creationRank));
        for (DeferredRegister<?> register : ordered) {
            register.createEntries();
        }
    }

    private static int creationRank(DeferredRegister<?> register) {
        ResourceLocation id = register.registryKey.location();
        if (id.equals(Registries.BLOCK.location())) return 0;
        if (id.equals(Registries.ENTITY_TYPE.location())) return 1;
        if (id.equals(Registries.ITEM.location())) return 2;
        return 3;
    }

    @SuppressWarnings("unchecked")
    private void createEntries() {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(registryKey.location());
        if (registry == null) throw new IllegalStateException("No built-in registry " + registryKey.location());
        entries.forEach((holder, factory) -> {
            T value = factory.apply(holder.getId());
            registry.register(holder.getId(), value);
            holder.bind(value);
        });
    }

    /** Item register whose entries come back as DeferredItem. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <I extends Item> DeferredItem<I> register(String name, Function<ResourceLocation, ? extends I> factory) {
            return (DeferredItem<I>) super.register(name, factory);
        }

        @Override
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> supplier) {
            return register(name, id -> supplier.get());
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<? extends Registry<Item>> registryKey, ResourceLocation id) {
            return new DeferredItem<>(ResourceKey.create(registryKey, id));
        }
    }

    /** Block register whose entries come back as DeferredBlock. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Function<ResourceLocation, ? extends B> factory) {
            return (DeferredBlock<B>) super.register(name, factory);
        }

        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> supplier) {
            return register(name, id -> supplier.get());
        }

        @Override
        protected <B extends Block> DeferredHolder<Block, B> createHolder(ResourceKey<? extends Registry<Block>> registryKey, ResourceLocation id) {
            return new DeferredBlock<>(ResourceKey.create(registryKey, id));
        }
    }
}
