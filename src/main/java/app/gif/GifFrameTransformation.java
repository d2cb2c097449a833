/*
 * Applies a bitmap transformation to a GIF by running it on the first frame only. When that yields
 * a different bitmap, a new GifDrawable is built that holds the transformed frame and the
 * transformation. GifResourceEncoder later reads that transformation to apply it to every frame.
 */
package app.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifFrameTransformation implements Transformation<GifDrawable> {

    private final Transformation<Bitmap> transformation;
    private final BitmapPool pool;

    public GifFrameTransformation(Transformation<Bitmap> transformation, BitmapPool pool) {
        this.transformation = transformation;
        this.pool = pool;
    }

    @Override
    public String getId() {
        // Reuses the wrapped transformation's id, so cache keys depend only on the bitmap
        // transformation.
        return transformation.getId();
    }

    @Override
    public Resource<GifDrawable> transform(Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable drawable = resource.get();
        Bitmap firstFrame = resource.get().getFirstFrame();
        Resource<Bitmap> bitmapResource = new BitmapResource(firstFrame, pool);
        Resource<Bitmap> transformed = transformation.transform(bitmapResource, outWidth, outHeight);
        Bitmap transformedBitmap = transformed.get();
        // When the transformation hands back the very same bitmap, the original resource is
        // returned and no new drawable is created.
        if (!transformedBitmap.equals(firstFrame)) {
            return new GifDrawableResource(new GifDrawable(drawable, transformedBitmap, transformation));
        } else {
            return resource;
        }
    }
}
