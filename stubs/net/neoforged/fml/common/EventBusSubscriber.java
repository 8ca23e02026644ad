// Plain stand-in for net.neoforged.fml.common.EventBusSubscriber, written for this mod: a class whose static @SubscribeEvent methods the loader registers.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** Sides on which the class is registered. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    /** The owning mod's id. */
    String modid() default "";

    /** Which bus the listeners go on. */
    Bus bus() default Bus.GAME;

    enum Bus {
        /** NeoForge.EVENT_BUS (game events). */
        GAME,
        /** The mod's own bus (registration and lifecycle events). */
        MOD
    }
}
