// Plain stand-in for com.mojang.serialization.MapCodec, written for this mod: only the members the mod calls; reads (and optionally writes) a value from a JSON object's fields.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract A decode(JsonObject json);

    /** Codecs made from a decoder alone cannot write. */
    public JsonObject encode(A value) {
        throw new UnsupportedOperationException("This codec only decodes");
    }

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder) {
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject json) { return decoder.apply(json); }
        };
    }

    /** Decodes through {@code to}; encodes by turning the value back with {@code from}. */
    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public S decode(JsonObject json) { return to.apply(self.decode(json)); }

            @Override
            public JsonObject encode(S value) { return self.encode(from.apply(value)); }
        };
    }
}
