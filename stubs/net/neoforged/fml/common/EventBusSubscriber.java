// Plain stand-in for net.neoforged.fml.common.EventBusSubscriber, written for this mod: only the members the mod calls.
package net.neoforged.fml.common;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface EventBusSubscriber {
}
