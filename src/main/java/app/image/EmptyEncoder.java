/*
 * Supplies one shared Glide Encoder for any type through get(); encode writes nothing to the
 * stream and reports failure by returning false.
 */
package app.image;

import com.bumptech.glide.load.Encoder;

import java.io.OutputStream;

public class EmptyEncoder<T> implements Encoder<T> {
    private static final EmptyEncoder<?> INSTANCE = new EmptyEncoder<>();

    @SuppressWarnings("unchecked")
    public static <T> Encoder<T> get() {
        return (Encoder<T>) INSTANCE;
    }

    @Override
    public boolean encode(T data, OutputStream os) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
