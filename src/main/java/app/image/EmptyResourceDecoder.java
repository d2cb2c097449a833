/*
 * Supplies one shared Glide ResourceDecoder that never produces a result: decode ignores the
 * source, width and height and returns null. get() casts the single untyped instance to whatever
 * type pair the caller needs, which works because the class holds no typed state.
 */
package app.image;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class EmptyResourceDecoder<T, Z> implements ResourceDecoder<T, Z> {
    private static final EmptyResourceDecoder<?, ?> INSTANCE = new EmptyResourceDecoder<>();

    @SuppressWarnings("unchecked")
    public static <T, Z> EmptyResourceDecoder<T, Z> get() {
        return (EmptyResourceDecoder<T, Z>) INSTANCE;
    }

    @Override
    public Resource<Z> decode(T source, int width, int height) {
        return null;
    }

    @Override
    public String getId() {
        return "";
    }
}
