/*
 * Registers the mod's client-side pieces on the mod event bus, and only on the physical client.
 * These are three key bindings, the wizard model layer, the tome table screen, entity renderers,
 * sigil particle providers and a recipe book category for tome recipes. The bus calls each static
 * handler once for its own registration event. The key mappings are public static fields, so the
 * instances registered here are the same ones other code can read.
 */
package com.misaza.magicstart;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.RecipeBookCategories;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRecipeBookCategoriesEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "misaza", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class MisazaClient {
    /**
     * Bound to J by default. The first and third arguments are translation keys for the binding's
     * name and for its category in the controls screen.
     */
    public static final KeyMapping AFFINITY_JOURNAL_KEY = new KeyMapping(
        "key.misaza.affinity_journal",
        GLFW.GLFW_KEY_J,
        "key.categories.misaza"
    );
    /**
     * Defaults to R and uses the same category key, so all three bindings are listed together.
     */
    public static final KeyMapping TORPEDO_DASH_KEY = new KeyMapping(
        "key.misaza.torpedo_dash",
        GLFW.GLFW_KEY_R,
        "key.categories.misaza"
    );
    public static final KeyMapping SPELL_ROULETTE_KEY = new KeyMapping(
        "key.misaza.spell_roulette",
        GLFW.GLFW_KEY_G,
        "key.categories.misaza"
    );

    /**
     * Holds only static fields and handlers, so it is never instantiated.
     */
    private MisazaClient() {}

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // A mapping left out of this event does not appear in the controls screen.
        event.register(AFFINITY_JOURNAL_KEY);
        event.register(TORPEDO_DASH_KEY);
        event.register(SPELL_ROULETTE_KEY);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // The factory is passed by reference, not called, so the body layer is built later, when
        // the game loads its models.
        event.registerLayerDefinition(WizardModel.LAYER_LOCATION, WizardModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Tells the client which screen to open when the server opens a tome table menu.
        event.register(Misaza.TOME_TABLE_MENU.get(), (menu, inventory, title) -> new TomeTableScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The magic projectile gets a renderer that draws nothing, so it has no model of its own.
        event.registerEntityRenderer(Misaza.MAGIC_PROJECTILE.get(), NoopRenderer::new);
        event.registerEntityRenderer(Misaza.ANCIENT_CHRONOMANCER.get(), AncientChronomancerRenderer::new);
        event.registerEntityRenderer(Misaza.WIZARD.get(), WizardRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // All five sigil types share one provider class. A separate provider is built for each
        // type's sprite set, so they differ only in the sprites loaded for each type.
        event.registerSpriteSet(Misaza.SIGIL_ICE.get(), SigilParticle.Provider::new);
        event.registerSpriteSet(Misaza.SIGIL_FIRE.get(), SigilParticle.Provider::new);
        event.registerSpriteSet(Misaza.SIGIL_FOREST.get(), SigilParticle.Provider::new);
        event.registerSpriteSet(Misaza.SIGIL_TIME.get(), SigilParticle.Provider::new);
        event.registerSpriteSet(Misaza.SIGIL_SUMMON.get(), SigilParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerRecipeCategories(RegisterRecipeBookCategoriesEvent event) {
        // Every tome recipe, whatever its contents, is listed under the miscellaneous crafting
        // tab.
        event.registerRecipeCategoryFinder(Misaza.TOME_RECIPE_TYPE.get(), recipe -> RecipeBookCategories.CRAFTING_MISC);
    }
}
