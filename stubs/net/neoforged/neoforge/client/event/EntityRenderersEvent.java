// Plain stand-in for net.neoforged.neoforge.client.event.EntityRenderersEvent, written for this mod: registers entity renderers and model layers.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Model layers, each with the supplier that builds its definition. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation layerLocation, Supplier<LayerDefinition> supplier) {
            layers.put(layerLocation, supplier);
        }

        public Map<ModelLayerLocation, Supplier<LayerDefinition>> getLayerDefinitions() {
            return Collections.unmodifiableMap(layers);
        }
    }

    /** One renderer provider per entity type; a later registration replaces an earlier one. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            renderers.put(entityType, provider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() {
            return Collections.unmodifiableMap(renderers);
        }
    }
}
