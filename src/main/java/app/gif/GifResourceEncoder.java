package app.gif;

import android.graphics.Bitmap;
import android.util.Log;

import app.bitmap.BitmapResource;
import app.core.LogTime;
import app.gifencoder.AnimatedGifEncoder;
import app.gifheader.GifHeader;
import app.gifheader.GifHeaderParser;
import app.transform.UnitTransformation;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An {@link com.bumptech.glide.load.ResourceEncoder} that can encode {@link GifDrawable} to cache
 * data.
 */
public class GifResourceEncoder implements ResourceEncoder<GifDrawable> {
    private static final String TAG = "GifEncoder";
    private static final GifEncoderFactory defaultFactory = new GifEncoderFactory();
    private final BitmapPool pool;
    private final GifDecoder.BitmapProvider provider;
    private final GifEncoderFactory factory;

    public GifResourceEncoder(BitmapPool pool) {
        this(pool, defaultFactory);
    }

    public GifResourceEncoder(BitmapPool pool, GifEncoderFactory factory) {
        this.pool = pool;
        provider = new PoolBitmapProvider(pool);
        this.factory = factory;
    }

    private GifDecoder decodeGif(byte[] data) {
        GifHeaderParser parser = factory.createStreamParser();
        parser.setData(data);
        GifHeader header = parser.parseHeader();
        GifDecoder decoder = factory.createGifDecoder(provider);
        decoder.v(header, data);
        decoder.a();
        return decoder;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean encode(Resource<GifDrawable> resource, OutputStream os) {
        long start = LogTime.now();
        GifDrawable drawable = resource.get();
        Transformation<Bitmap> transformation = drawable.g();
        if (transformation instanceof UnitTransformation) {
            return writeBytes(drawable.c(), os);
        }
        GifDecoder decoder = decodeGif(drawable.c());
        AnimatedGifEncoder encoder = factory.createAnimatedEncoder();
        if (!encoder.start(os)) {
            return false;
        }
        for (int i = 0; i < decoder.g(); i++) {
            Resource<Bitmap> frameResource = transformFrame(decoder.m(), transformation, drawable);
            try {
                if (!encoder.addFrame(frameResource.get())) {
                    return false;
                }
                encoder.setDelay(decoder.f(decoder.d()));
                decoder.a();
            } finally {
                frameResource.recycle();
            }
        }
        boolean result = encoder.finish();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            decoder.g();
            int length = drawable.c().length;
            LogTime.elapsedMillis(start);
        }
        return result;
    }

    private Resource<Bitmap> transformFrame(Bitmap nextFrame, Transformation<Bitmap> transformation,
                                            GifDrawable drawable) {
        Resource<Bitmap> inBitmapResource = factory.wrapBitmap(nextFrame, pool);
        Resource<Bitmap> outBitmapResource = transformation.transform(inBitmapResource,
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (!inBitmapResource.equals(outBitmapResource)) {
            inBitmapResource.recycle();
        }
        return outBitmapResource;
    }

    private boolean writeBytes(byte[] bytes, OutputStream os) {
        try {
            os.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Factory that creates the {@link GifDecoder}, {@link AnimatedGifEncoder}, {@link GifHeaderParser}
     * and bitmap {@link Resource}s used by {@link GifResourceEncoder}.
     */
    public static class GifEncoderFactory {
        public GifDecoder createGifDecoder(GifDecoder.BitmapProvider provider) {
            return new GifDecoder(provider);
        }

        public AnimatedGifEncoder createAnimatedEncoder() {
            return new AnimatedGifEncoder();
        }

        public Resource<Bitmap> wrapBitmap(Bitmap bitmap, BitmapPool pool) {
            return new BitmapResource(bitmap, pool);
        }

        public GifHeaderParser createStreamParser() {
            return new GifHeaderParser();
        }
    }
}
