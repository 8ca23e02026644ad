// Plain stand-in for net.neoforged.fml.loading.FMLEnvironment, written for this mod: only the members the mod calls.
package net.neoforged.fml.loading;

public class FMLEnvironment {
}
