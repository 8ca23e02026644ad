// Plain stand-in for net.neoforged.fml.common.Mod, written for this mod: marks the mod's main class with its id.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id. */
    String value();
}
