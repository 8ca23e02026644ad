// Plain stand-in for net.minecraft.world.level.GameType, written for this mod: the four game modes with their ids.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL(0),
    CREATIVE(1),
    ADVENTURE(2),
    SPECTATOR(3);

    private final int id;

    GameType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Unknown ids fall back to survival. */
    public static GameType byId(int id) {
        for (GameType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return SURVIVAL;
    }
}
