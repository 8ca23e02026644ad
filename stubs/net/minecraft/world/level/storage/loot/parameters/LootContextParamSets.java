// Plain stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSets, written for this mod: only the members the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {
}
