/*
 * Supplies one shared Glide ResourceEncoder that never writes: encode ignores the resource and
 * stream and returns false. get() casts the single untyped instance to the caller's type, which
 * works because the class holds no typed state.
 */
package app.image;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.OutputStream;

public class EmptyResourceEncoder<T> implements ResourceEncoder<T> {
    private static final EmptyResourceEncoder<?> INSTANCE = new EmptyResourceEncoder<>();

    @SuppressWarnings("unchecked")
    public static <T> EmptyResourceEncoder<T> get() {
        return (EmptyResourceEncoder<T>) INSTANCE;
    }

    @Override
    public boolean encode(Resource<T> data, OutputStream os) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
