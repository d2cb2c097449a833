/*
 * Supplies Glide with the four codecs it needs to load animated GIFs from an input stream and keep
 * them in the disk cache. One GifResourceDecoder, built from the context and the bitmap pool, acts
 * as the source decoder. Wrapped in FileToStreamDecoder it also acts as the cache decoder.
 * GifResourceEncoder writes decoded drawables to the cache, and StreamEncoder writes the raw
 * source stream.
 */
package app.gif;

import android.content.Context;

import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifResourceDecoder;
import com.bumptech.glide.provider.DataLoadProvider;

import java.io.File;
import java.io.InputStream;

public class GifDataLoadProvider implements DataLoadProvider<InputStream, GifDrawable> {
    private final GifResourceDecoder streamDecoder;
    private final FileToStreamDecoder<GifDrawable> cacheDecoder;
    private final GifResourceEncoder encoder;
    private final StreamEncoder sourceEncoder;

    public GifDataLoadProvider(Context context, BitmapPool bitmapPool) {
        streamDecoder = new GifResourceDecoder(context, bitmapPool);
        // Wrapping the same decoder means cached files are opened as streams and decoded exactly
        // as fresh source data is.
        cacheDecoder = new FileToStreamDecoder<>(streamDecoder);
        encoder = new GifResourceEncoder(bitmapPool);
        sourceEncoder = new StreamEncoder();
    }

    @Override
    public ResourceDecoder<File, GifDrawable> getCacheDecoder() {
        return cacheDecoder;
    }

    @Override
    public ResourceEncoder<GifDrawable> getEncoder() {
        return encoder;
    }

    @Override
    public ResourceDecoder<InputStream, GifDrawable> getSourceDecoder() {
        return streamDecoder;
    }

    @Override
    public Encoder<InputStream> getSourceEncoder() {
        return sourceEncoder;
    }
}
