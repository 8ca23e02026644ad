// Plain stand-in for net.minecraft.network.codec.StreamCodec, written for this mod: only the members the mod calls; encode/decode, unit, composite and map.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** Writes nothing and always decodes to the given value; encoding anything else is an error. */
    static <B, V> StreamCodec<B, V> unit(V expected) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buf) { return expected; }

            @Override
            public void encode(B buf, V value) {
                if (!value.equals(expected)) {
                    throw new IllegalStateException("Can't encode '" + value + "', expected '" + expected + "'");
                }
            }
        };
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                   Function<T1, C> factory) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buf) { return factory.apply(codec1.decode(buf)); }

            @Override
            public void encode(B buf, C value) { codec1.encode(buf, getter1.apply(value)); }
        };
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                       StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                       BiFunction<T1, T2, C> factory) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buf) {
                T1 first = codec1.decode(buf);
                T2 second = codec2.decode(buf);
                return factory.apply(first, second);
            }

            @Override
            public void encode(B buf, C value) {
                codec1.encode(buf, getter1.apply(value));
                codec2.encode(buf, getter2.apply(value));
            }
        };
    }

    /** Converts the decoded value with {@code to} and the value to encode with {@code from}. */
    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return new StreamCodec<>() {
            @Override
            public O decode(B buf) { return to.apply(self.decode(buf)); }

            @Override
            public void encode(B buf, O value) { self.encode(buf, from.apply(value)); }
        };
    }
}
