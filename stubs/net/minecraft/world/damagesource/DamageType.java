// Plain stand-in for net.minecraft.world.damagesource.DamageType, written for this mod: a kind of damage, named by its message id.
package net.minecraft.world.damagesource;

public class DamageType {
    private final String msgId;

    public DamageType(String msgId) {
        this.msgId = msgId;
    }

    /** The id the death message is built from. */
    public String msgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
