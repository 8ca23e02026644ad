// Plain stand-in for net.minecraft.world.level.storage.loot.LootParams, written for this mod: only the members the mod calls.
package net.minecraft.world.level.storage.loot;

public class LootParams {
}
