// Plain stand-in for net.minecraft.client.model.geom.builders.CubeDeformation, written for this mod: how far cubes are inflated.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F);

    public CubeDeformation(float grow) {
    }
}
