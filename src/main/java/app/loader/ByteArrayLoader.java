/*
 * Loads byte array models as input streams for Glide by wrapping each array in a ByteArrayFetcher,
 * with one fixed key shared by every fetcher the loader creates; the nested factory always builds
 * loaders with the no-argument constructor.
 */
package app.loader;

import android.content.Context;

import com.bumptech.glide.load.data.ByteArrayFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

import com.bumptech.glide.load.model.GenericLoaderFactory;

public class ByteArrayLoader implements StreamModelLoader<byte[]> {
  public static class Factory implements ModelLoaderFactory<byte[], InputStream> {
    @Override
    public ModelLoader<byte[], InputStream> build(Context context, GenericLoaderFactory factories) {
      return new ByteArrayLoader();
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Set once at construction and handed unchanged to each fetcher this loader returns.
   */
  private final String key;

  public ByteArrayLoader() {
    this("");
  }

  /**
   * @param key The id given to the fetcher of every loaded byte array.
   */
  @Deprecated
  public ByteArrayLoader(String key) {
    this.key = key;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(byte[] model, int width, int height) {
    // Width and height are ignored, so the whole array is fetched at any requested size.
    return new ByteArrayFetcher(model, key);
  }
}
