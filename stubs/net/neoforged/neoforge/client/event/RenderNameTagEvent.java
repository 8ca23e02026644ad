// Plain stand-in for net.neoforged.neoforge.client.event.RenderNameTagEvent, written for this mod: decides whether and what name tag an entity shows.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private Component content;
    /** DEFAULT leaves it to the game (shown when the entity has a custom name). */
    private TriState canRender = TriState.DEFAULT;

    public RenderNameTagEvent(Entity entity, Component content) {
        this.entity = entity;
        this.content = content;
    }

    public Entity getEntity() {
        return entity;
    }

    public Component getContent() {
        return content;
    }

    public void setContent(Component content) {
        this.content = content;
    }

    public TriState canRender() {
        return canRender;
    }

    public void setCanRender(TriState canRender) {
        this.canRender = canRender;
    }
}
