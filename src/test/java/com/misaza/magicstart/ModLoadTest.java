/*
 * Checks that starting a game brings every registration of the mod into place: registry entries,
 * the creative tab, client-side hooks (payloads, renderers, key mappings, screens, particles) and
 * loaded data such as recipes and the language file. Each test first calls Game.start and only
 * then reads the registries and client tables. Most checks go through modIds, which reduces a
 * registry to the paths of its keys in the mod's namespace. The exact-set comparisons fail on a
 * missing entry and also on an extra one.
 */
package com.misaza.magicstart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.misaza.example.Game;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.RecipeBookCategories;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredItem;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ModLoadTest {

    /**
     * Keeps only keys whose namespace is the mod id and strips them to their paths. The
     * LinkedHashSet keeps registry order, but the callers compare with Set.of or Set.copyOf, so
     * order never affects the result.
     */
    private static Set<String> modIds(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(Misaza.MODID))
                .map(ResourceLocation::getPath).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    // Job 1: the mod's registers are all created: items, blocks, entity types, sounds, particles, menu, recipe type and serializer.
    @Test
    void everyDeferredEntryIsRegistered() {
        Game.start(1);
        // Holds every per-school map of DeferredItem holders, plus pages and cards, so the loop
        // below can visit each holder without naming it.
        List<Map<?, ? extends DeferredItem<?>>> itemMaps = List.of(Misaza.PAGES, Misaza.BASIC_SPELLS, Misaza.CARDS,
                Misaza.HYDRO_SPELLS, Misaza.HYDRO_SCROLLS, Misaza.PYRO_SPELLS, Misaza.PYRO_SCROLLS, Misaza.ECO_SPELLS,
                Misaza.ECO_SCROLLS, Misaza.AERO_SPELLS, Misaza.AERO_SCROLLS, Misaza.LUMO_SPELLS, Misaza.LUMO_SCROLLS,
                Misaza.FLUO_SPELLS, Misaza.FLUO_SCROLLS, Misaza.MYSTO_SPELLS, Misaza.MYSTO_SCROLLS, Misaza.NECRO_SPELLS,
                Misaza.NECRO_SCROLLS, Misaza.CHRONO_SPELLS, Misaza.CHRONO_SCROLLS, Misaza.CELESTO_SPELLS, Misaza.CELESTO_SCROLLS);
        Set<String> items = modIds(BuiltInRegistries.ITEM);
        int mapped = 0;
        for (Map<?, ? extends DeferredItem<?>> map : itemMaps) {
            for (DeferredItem<?> holder : map.values()) {
                // The id the holder was created with must be the key the item registry reports for
                // its resolved item, so a holder that resolves to an item registered under another
                // name fails here.
                assertEquals(holder.getId(), BuiltInRegistries.ITEM.getKey(holder.get()));
                // Counts holders, not distinct ids. A holder shared by two maps would be counted
                // twice and make the size check below fail.
                mapped++;
            }
        }
        // 20 single items: 2 daggers, guide, 4 block items, 2 eggs, 7 Mystomite items, blank card, tome, Unbridled page, Hydro Burst scroll
        assertEquals(mapped + 20, items.size());
        // Spot-checks names from several families (pages, spells, cards, scrolls, book, tool, egg)
        // that a wrong map could otherwise hide.
        assertTrue(items.containsAll(List.of("all_page", "pyro_page", "spell_celesto", "card_chrono", "scroll_hydro",
                "spell_chrono_freeze", "scroll_pyro_ignite", "exp_book", "mystomite_hoe", "wizard_spawn_egg")));

        // Five blocks are expected, but the loop below checks items for only four; time_bubble is
        // not in that loop.
        assertEquals(Set.of("tome_table", "blood_sigil", "mystomite_ore", "time_anchor", "time_bubble"), modIds(BuiltInRegistries.BLOCK));
        for (String block : List.of("tome_table", "blood_sigil", "mystomite_ore", "time_anchor")) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(Misaza.MODID, block));
            // The cast throws if the item is not a BlockItem, which also fails the test. The block
            // the item places must have the same path as the item.
            assertEquals(block, BuiltInRegistries.BLOCK.getKey(((BlockItem) item).getBlock()).getPath());
        }
        // Only wizard and ancient_chronomancer are checked later for attributes and spawn
        // placement; magic_projectile is checked for a renderer only.
        assertEquals(Set.of("wizard", "ancient_chronomancer", "magic_projectile"), modIds(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(Set.of("calm_song"), modIds(BuiltInRegistries.SOUND_EVENT));
        assertEquals(Set.of("sigil_ice", "sigil_fire", "sigil_forest", "sigil_time", "sigil_summon"), modIds(BuiltInRegistries.PARTICLE_TYPE));
        assertEquals(Set.of("tome_table"), modIds(BuiltInRegistries.MENU));
        assertEquals(Set.of("tome_crafting"), modIds(BuiltInRegistries.RECIPE_TYPE));
        assertEquals(Set.of("tome_crafting"), modIds(BuiltInRegistries.RECIPE_SERIALIZER));
    }

    // Job 1: the creative tab lists every item of the mod exactly once, with the Unbridled page as its icon.
    @Test
    void creativeTabListsEveryItem() {
        Game.start(1);
        List<String> shown = new ArrayList<>();
        for (ItemStack stack : Misaza.TOMES_TAB.get().getDisplayItems()) shown.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
        // Compares paths with every registered mod item, so an item missing from the tab and an
        // item in the tab but not registered both fail.
        assertEquals(modIds(BuiltInRegistries.ITEM), Set.copyOf(shown));
        // The list keeps repeats and the set drops them. For example, five entries with one
        // repeated give a list of 5 against a set of 4.
        assertEquals(shown.size(), Set.copyOf(shown).size(), "an item is listed twice");
        assertTrue(Misaza.TOMES_TAB.get().getIconItem().is(Misaza.UNBRIDLED_PAGE.get()));
        assertEquals("Misaza", Misaza.TOMES_TAB.get().getDisplayName().getString());
    }

    // Job 1: payloads, attributes, spawn placements, key mappings, renderers, screens, particle providers and recipe book tab.
    @Test
    void modBusRegistrationsReachTheGame() {
        Game.start(1);
        Minecraft mc = Minecraft.getInstance();
        // Payload ids are split by direction, so each payload must be registered toward the right
        // side, not just exist.
        assertEquals(Set.of("affinities", "reverse_controls"), PayloadRegistrar.TO_CLIENT.keySet().stream()
                .filter(id -> id.getNamespace().equals(Misaza.MODID)).map(ResourceLocation::getPath).collect(Collectors.toSet()));
        assertEquals(Set.of("affinity_journal", "torpedo_dash", "spell_roulette"), PayloadRegistrar.TO_SERVER.keySet().stream()
                .filter(id -> id.getNamespace().equals(Misaza.MODID)).map(ResourceLocation::getPath).collect(Collectors.toSet()));

        for (EntityType<?> type : List.of(Misaza.WIZARD.get(), Misaza.ANCIENT_CHRONOMANCER.get())) {
            assertNotNull(DefaultAttributes.getSupplier(type), "attributes of " + type);
            assertTrue(SpawnPlacements.hasPlacement(type), "spawn placement of " + type);
        }
        for (EntityType<?> type : List.of(Misaza.WIZARD.get(), Misaza.ANCIENT_CHRONOMANCER.get(), Misaza.MAGIC_PROJECTILE.get())) {
            assertNotNull(mc.getEntityRenderDispatcher().getRenderers().get(type), "renderer of " + type);
        }

        Map<String, Integer> keys = new java.util.HashMap<>();
        // Maps each key mapping's name to its bound key code; if two mappings shared a name, the
        // later one would win.
        for (KeyMapping mapping : mc.options.keyMappings) keys.put(mapping.getName(), mapping.keyCode());
        assertEquals(GLFW.GLFW_KEY_J, keys.get("key.misaza.affinity_journal"));
        assertEquals(GLFW.GLFW_KEY_R, keys.get("key.misaza.torpedo_dash"));
        assertEquals(GLFW.GLFW_KEY_G, keys.get("key.misaza.spell_roulette"));

        assertTrue(MenuScreens.hasScreen(Misaza.TOME_TABLE_MENU.get()));
        for (var sigil : List.of(Misaza.SIGIL_ICE, Misaza.SIGIL_FIRE, Misaza.SIGIL_FOREST, Misaza.SIGIL_TIME, Misaza.SIGIL_SUMMON)) {
            assertNotNull(mc.particleEngine.getProviders().get(sigil.get()), "particle provider of " + sigil.getId());
            // the game loads the sprite set from the particle's definition, whose textures must be there
            var definition = ModLoadTest.class.getResourceAsStream("/assets/misaza/particles/" + sigil.getId().getPath() + ".json");
            assertNotNull(definition, "particle definition of " + sigil.getId());
            for (var texture : JsonParser.parseReader(new InputStreamReader(definition)).getAsJsonObject().getAsJsonArray("textures")) {
                // ResourceLocation.parse puts an entry without a namespace under minecraft, so
                // such a texture is looked for in the minecraft assets folder.
                ResourceLocation id = ResourceLocation.parse(texture.getAsString());
                assertNotNull(ModLoadTest.class.getResource("/assets/" + id.getNamespace() + "/textures/particle/" + id.getPath() + ".png"), id.toString());
            }
        }
    }

    // Job 1: the mod's data loads: ten tome recipes (one card per school), filed in the misc recipe-book tab, and the language file.
    @Test
    void dataIsLoaded() {
        Game game = Game.start(1);
        List<? extends RecipeHolder<?>> recipes = game.server().getRecipeManager().getAllRecipesFor(Misaza.TOME_RECIPE_TYPE.get());
        Set<String> ids = recipes.stream().map(r -> r.id().toString()).collect(Collectors.toSet());
        // Expects one recipe per school, with ids of the form misaza:card_<element id>, for
        // example misaza:card_pyro.
        for (MagicElement element : MagicElement.values()) assertTrue(ids.contains("misaza:card_" + element.id()), element.id());
        // Also fails if extra tome recipes are present, not only if some are missing.
        assertEquals(10, ids.size());
        for (RecipeHolder<?> recipe : recipes) {
            assertEquals(RecipeBookCategories.CRAFTING_MISC, ModLoader.recipeBookCategory(Misaza.TOME_RECIPE_TYPE.get(), recipe.value()));
        }
        // Only the first tooltip line is checked: the translated item name. subList throws if the
        // command returned no lines.
        assertEquals(List.of("Experience Tome"), game.run("tooltip misaza:exp_book").subList(0, 1));
    }
}
