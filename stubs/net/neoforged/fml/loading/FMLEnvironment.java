// Plain stand-in for net.neoforged.fml.loading.FMLEnvironment, written for this mod: the running side.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** Client and integrated server share one process here, so the physical side is always the client. */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
