// Plain stand-in for net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent, written for this mod: a mob about to pick a new target (cancel = keep the old one).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget) {
        super(entity);
        this.newTarget = originalTarget;
    }

    /** The target that will be set if the event is not cancelled (may be null). */
    public LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }
}
