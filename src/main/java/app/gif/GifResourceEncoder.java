/*
 * Writes a GifDrawable to cache storage. If its frame transformation is the identity
 * UnitTransformation, the stored GIF bytes are copied as they are. Otherwise the bytes are decoded
 * frame by frame, each frame is passed through the transformation, and the results are re-encoded
 * as a new animated GIF. Frame bitmaps come from and return to the shared pool through
 * PoolBitmapProvider and BitmapResource. The parser, decoder and encoder all come from a
 * replaceable GifEncoderFactory.
 */
package app.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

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
    /**
     * Shared by every encoder built with the one-argument constructor; the factory keeps no state,
     * so sharing it is harmless.
     */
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

    /**
     * Parses the header from the raw bytes and loads a fresh decoder with header and data. The
     * advance call moves it onto the first frame before encode starts reading frames.
     */
    private GifDecoder decodeGif(byte[] data) {
        GifHeaderParser parser = factory.createStreamParser();
        parser.setData(data);
        GifHeader header = parser.parseHeader();
        GifDecoder decoder = factory.createGifDecoder(provider);
        decoder.setData(header, data);
        decoder.advance();
        return decoder;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean encode(Resource<GifDrawable> resource, OutputStream os) {
        GifDrawable drawable = resource.get();
        Transformation<Bitmap> transformation = drawable.getFrameTransformation();
        // An identity transformation leaves frames unchanged, so the stored bytes are written
        // directly and decoding is skipped.
        if (transformation instanceof UnitTransformation) {
            return writeBytes(drawable.getData(), os);
        }
        GifDecoder decoder = decodeGif(drawable.getData());
        AnimatedGifEncoder encoder = factory.createAnimatedEncoder();
        // If the encoder cannot start on the stream, the method reports failure with false.
        if (!encoder.start(os)) {
            return false;
        }
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // Each frame is transformed to the drawable's intrinsic width and height.
            Resource<Bitmap> frameResource = transformFrame(decoder.getNextFrame(), transformation, drawable);
            try {
                if (!encoder.addFrame(frameResource.get())) {
                    return false;
                }
                encoder.setDelay(decoder.getDelay(decoder.getCurrentFrameIndex()));
                decoder.advance();
            } finally {
                // The finally block recycles every transformed frame, even when addFrame fails and
                // the method returns early.
                frameResource.recycle();
            }
        }
        boolean result = encoder.finish();
        return result;
    }

    private Resource<Bitmap> transformFrame(Bitmap nextFrame, Transformation<Bitmap> transformation,
                                            GifDrawable drawable) {
        Resource<Bitmap> inBitmapResource = factory.wrapBitmap(nextFrame, pool);
        Resource<Bitmap> outBitmapResource = transformation.transform(inBitmapResource,
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // A transformation may return its input unchanged. The input is recycled only when a
        // different resource came back, so the frame being returned is never handed back to the
        // pool.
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
            // A write failure becomes false rather than an exception, matching the boolean result
            // of encode.
            return false;
        }
    }

    /**
     * Factory that creates the {@link GifDecoder}, {@link AnimatedGifEncoder}, {@link GifHeaderParser}
     * and bitmap {@link Resource}s used by {@link GifResourceEncoder}.
     */
    public static class GifEncoderFactory {
        /**
         * Each method builds a new instance, so every encode call gets its own parser, decoder and
         * encoder.
         */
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
