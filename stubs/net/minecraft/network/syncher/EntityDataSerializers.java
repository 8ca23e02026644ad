// Plain stand-in for net.minecraft.network.syncher.EntityDataSerializers, written for this mod: only the members the mod calls; the serializers the mod names.
package net.minecraft.network.syncher;

import net.minecraft.network.codec.ByteBufCodecs;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT);

    private EntityDataSerializers() {}
}
