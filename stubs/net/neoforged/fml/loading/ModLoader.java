// Plain stand-in for NeoForge's mod loading, written for this mod: builds the mod bus, constructs the mods, creates their registrations, posts the registration events and loads their data.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.RecipeBookCategories;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRecipeBookCategoriesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModLoader {
    /** Vanilla classes whose constants register themselves under minecraft: ids when the class loads. */
    private static final List<String> VANILLA = List.of(
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.sounds.SoundEvents", "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.core.component.DataComponents", "net.minecraft.world.item.crafting.RecipeType",
            "net.minecraft.world.item.crafting.RecipeSerializer", "net.minecraft.world.damagesource.DamageTypes");
    private static final Pattern SECTION = Pattern.compile("^\\s*\\[+\\s*([\\w.]+)\\s*]+");
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    private static IEventBus modBus;
    /** Mod id -> the constructed @Mod object. */
    private static final Map<String, Object> mods = new LinkedHashMap<>();
    private static final Map<RecipeType<?>, Function<Recipe<?>, RecipeBookCategories>> recipeBookFinders = new LinkedHashMap<>();
    /** The mods' recipe and loot table files by id, read once and handed to every new server. */
    private static final Map<ResourceLocation, JsonElement> recipes = new TreeMap<>();
    private static final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();

    private ModLoader() {
    }

    /**
     * Loads every mod on the classpath once, as NeoForge does at start-up, and returns the mod bus.
     * Later calls return the same bus: registries are global and can be filled only once.
     */
    public static synchronized IEventBus load() {
        if (modBus != null) return modBus;
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        modBus = bus;
        try {
            ClassLoader loader = ModLoader.class.getClassLoader();
            for (String name : VANILLA) Class.forName(name, true, loader);
            List<Path> roots = new ArrayList<>();
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) roots.add(rootOf(url));
            // Mods are constructed in the order the class loader lists their roots, whereas
            // NeoForge sorts mods by their declared dependencies and ordering.
            for (Path root : roots) constructMods(root, bus, loader);
            DeferredRegister.createAll();
            postModBusEvents(bus);
            // Data files are read once here, whereas the game reads them from data packs each time
            // a world starts or /reload runs.
            for (Path root : roots) loadData(root);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        return bus;
    }

    /** A new server with every mod's recipes and loot tables loaded, like a world start. */
    public static MinecraftServer startServer(long seed) {
        load();
        MinecraftServer server = new MinecraftServer(seed);
        // Any recipe error stops the server start here, whereas the game's recipe manager logs the
        // bad recipe and loads the rest.
        Map<ResourceLocation, String> errors = server.getRecipeManager().apply(recipes);
        if (!errors.isEmpty()) throw new IllegalStateException("Recipes failed to load: " + errors);
        lootTables.forEach(server.reloadableRegistries()::putLootTable);
        return server;
    }

    public static Map<String, Object> mods() {
        return Collections.unmodifiableMap(mods);
    }

    /** The recipe book tab of a recipe, or null when its type has no finder. */
    public static RecipeBookCategories recipeBookCategory(RecipeType<?> type, Recipe<?> recipe) {
        Function<Recipe<?>, RecipeBookCategories> finder = recipeBookFinders.get(type);
        return finder == null ? null : finder.apply(recipe);
    }

    /** The folder (or the root of the jar) that holds this mods.toml. */
    private static Path rootOf(URL url) throws IOException {
        String s = url.toString();
        if (s.startsWith("jar:")) {
            Path jar = Path.of(URI.create(s.substring(4, s.indexOf("!/"))));
            return FileSystems.newFileSystem(jar).getPath("/");
        }
        return Path.of(URI.create(s)).getParent().getParent();
    }

    /** The file paths under the root, '/'-separated and relative to it. */
    private static List<String> list(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).sorted().toList();
        }
    }

    /** Constructs each [[mods]] entry's @Mod class with the mod bus, then registers its subscribers. */
    private static void constructMods(Path root, IEventBus bus, ClassLoader loader) throws IOException, ReflectiveOperationException {
        List<String> modIds = new ArrayList<>();
        String section = "";
        // Lines are matched by regex rather than read by a TOML parser as in NeoForge, so only a
        // double-quoted modId at the start of a line inside a [[mods]] section is counted.
        for (String line : Files.readAllLines(root.resolve("META-INF/neoforge.mods.toml"))) {
            Matcher header = SECTION.matcher(line);
            if (header.find()) section = header.group(1);
            Matcher id = MOD_ID.matcher(line);
            if (section.equals("mods") && id.find()) modIds.add(id.group(1));
        }
        List<String> files = list(root);
        List<Class<?>> modClasses = annotated(root, files, Mod.class, loader);
        List<Class<?>> subscribers = annotated(root, files, EventBusSubscriber.class, loader);
        for (String modId : modIds) {
            Class<?> modClass = modClasses.stream().filter(c -> c.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
            // Only a public constructor that takes just the IEventBus is looked up, whereas
            // NeoForge also accepts ModContainer and Dist parameters, or none.
            mods.put(modId, modClass.getConstructor(IEventBus.class).newInstance(bus));
            String pkg = modClass.getPackageName() + ".";
            for (Class<?> subscriber : subscribers) {
                EventBusSubscriber info = subscriber.getAnnotation(EventBusSubscriber.class);
                String owner = info.modid().isEmpty() && modIds.size() == 1 ? modId : info.modid();
                if (!subscriber.getName().startsWith(pkg) || !owner.equals(modId)
                        || !Arrays.asList(info.value()).contains(FMLEnvironment.dist)) continue;
                (info.bus() == EventBusSubscriber.Bus.MOD ? bus : NeoForge.EVENT_BUS).register(subscriber);
            }
        }
    }

    /** Classes under the root carrying the annotation; only class files that name it are loaded to look. */
    private static List<Class<?>> annotated(Path root, List<String> files, Class<? extends Annotation> annotation, ClassLoader loader)
            throws IOException, ClassNotFoundException {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Class<?>> found = new ArrayList<>();
        for (String file : files) {
            if (!file.endsWith(".class") || file.contains("-")) continue;
            String bytes = new String(Files.readAllBytes(root.resolve(file)), StandardCharsets.ISO_8859_1);
            if (!bytes.contains(descriptor)) continue;
            Class<?> type = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, loader);
            if (type.isAnnotationPresent(annotation)) found.add(type);
        }
        return found;
    }

    /** The mod-bus events, and where the game keeps what each collected. Client ones too: one process. */
    private static void postModBusEvents(IEventBus bus) {
        bus.post(new RegisterPayloadHandlersEvent());
        bus.post(new EntityAttributeCreationEvent()).getAttributes().forEach(DefaultAttributes::put);
        for (RegisterSpawnPlacementsEvent.Placement<?> p : bus.post(new RegisterSpawnPlacementsEvent()).getPlacements()) {
            registerPlacement(p);
        }
        Minecraft mc = Minecraft.getInstance();
        bus.post(new RegisterKeyMappingsEvent(mc.options));
        EntityRenderersEvent.RegisterLayerDefinitions layers = bus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        EntityRenderersEvent.RegisterRenderers renderers = bus.post(new EntityRenderersEvent.RegisterRenderers());
        mc.getEntityRenderDispatcher().createRenderers(renderers.getRenderers(), new EntityModelSet(layers.getLayerDefinitions()));
        bus.post(new RegisterMenuScreensEvent()).getScreens().forEach(MenuScreens::register);
        bus.post(new RegisterParticleProvidersEvent()).getProviders().forEach(mc.particleEngine::register);
        recipeBookFinders.putAll(bus.post(new RegisterRecipeBookCategoriesEvent()).getRecipeCategoryFinders());
    }

    /** The mod registers with REPLACE only: the rule becomes the type's rule. */
    private static <T extends net.minecraft.world.entity.Entity> void registerPlacement(RegisterSpawnPlacementsEvent.Placement<T> p) {
        SpawnPlacements.register(p.entityType(), p.placementType(), p.heightmap(), p.predicate());
    }

    /** Language files, recipes, loot tables and block tags under assets/ and data/. */
    private static void loadData(Path root) throws IOException {
        for (String file : list(root)) {
            String[] parts = file.split("/", 4);
            if (parts.length < 4 || !file.endsWith(".json")) continue;
            String ns = parts[1];
            String kind = parts[2];
            String rest = parts[3].substring(0, parts[3].length() - 5);
            // Only en_us is loaded, whereas the game loads the selected language on top of an
            // en_us fallback.
            if (parts[0].equals("assets") && kind.equals("lang") && rest.equals("en_us")) {
                Map<String, String> entries = new LinkedHashMap<>();
                read(root, file).getAsJsonObject().entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                Language.putAll(entries);
            } else if (parts[0].equals("data") && kind.equals("recipe")) {
                recipes.put(ResourceLocation.fromNamespaceAndPath(ns, rest), read(root, file));
            } else if (parts[0].equals("data") && kind.equals("loot_table")) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns, rest);
                lootTables.put(ResourceKey.create(Registries.LOOT_TABLE, id), LootTable.fromJson(read(root, file)));
            } else if (parts[0].equals("data") && kind.equals("tags") && rest.startsWith("block/")) {
                TagKey<?> tag = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath(ns, rest.substring(6)));
                for (JsonElement value : read(root, file).getAsJsonObject().getAsJsonArray("values")) {
                    // "#ns:tag" entries name other tags; only plain block ids are listed by the mod
                    if (!value.getAsString().startsWith("#")) TagKey.bind(tag, ResourceLocation.parse(value.getAsString()));
                }
            }
        }
    }

    private static JsonElement read(Path root, String file) throws IOException {
        return JsonParser.parseString(Files.readString(root.resolve(file)));
    }
}
