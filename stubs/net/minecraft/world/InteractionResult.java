// Plain stand-in for net.minecraft.world.InteractionResult, written for this mod: the outcome of a use action.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL;

    /** SUCCESS on the client (which swings the arm), CONSUME on the server. */
    public static InteractionResult sidedSuccess(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }
}
