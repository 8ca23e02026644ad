// Plain stand-in for net.minecraft.network.syncher.SynchedEntityData, written for this mod: only the members the mod calls.
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
