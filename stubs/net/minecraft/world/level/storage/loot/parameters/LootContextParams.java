// Plain stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParams, written for this mod: only the members the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParams {
}
