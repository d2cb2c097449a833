/*
 * Wraps one non-null value as a Glide Resource so it can pass through Glide's pipeline; its size
 * always reports 1, and recycling releases nothing.
 */
package app.image;

import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

public class DataResource<T> implements Resource<T> {
    public final T data;

    public DataResource(T data) {
        this.data = Objects.requireNonNull(data, "Data must not be null");
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
