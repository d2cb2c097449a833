/*
 * Lets the GIF decoder take frame bitmaps from a BitmapPool and give them back.
 */
package app.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Provider for using an {@link BitmapPool} during gif decoding.
 */
public class PoolBitmapProvider implements GifDecoder.BitmapProvider {
    private final BitmapPool pool;

    public PoolBitmapProvider(final BitmapPool pool) {
        this.pool = pool;
    }

    @Override
    public Bitmap obtain(final int width, final int height, final Bitmap.Config config) {
        // getDirty may return a bitmap that still holds old pixels, so the decoder must overwrite
        // every pixel it uses.
        return pool.getDirty(width, height, config);
    }

    @Override
    public void release(final Bitmap bitmap) {
        // When the pool refuses the bitmap, it is recycled directly so its memory is still freed.
        if (!pool.put(bitmap)) {
            bitmap.recycle();
        }
    }
}
