// Plain stand-in for net.minecraft.world.level.block.SoundType, written for this mod: the sound group of a block, known by name.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType AMETHYST = new SoundType("amethyst");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
