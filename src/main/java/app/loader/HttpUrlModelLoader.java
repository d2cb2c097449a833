/*
 * Gives Glide input stream fetchers for GlideUrl models, optionally routing each model through a
 * ModelCache so that a url already stored is replaced by the instance stored first. Loaders built
 * by one factory share that factory's cache, while the no-argument constructor yields a loader
 * with no cache that fetches each model as given.
 */
package app.loader;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;

public class HttpUrlModelLoader implements ModelLoader<GlideUrl, InputStream> {
  private final ModelCache<GlideUrl, GlideUrl> cache;

  /**
   * Factory for loading {@link InputStream}s from {@link GlideUrl}s.
   */
  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * One cache per factory, holding up to 500 entries and shared by every loader this factory
     * builds.
     */
    private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<GlideUrl, GlideUrl>(500);

    @Override
    public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
      return new HttpUrlModelLoader(cache);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Default constructor.
   */
  public HttpUrlModelLoader() {
    this(null /*modelCache*/);
  }

  /**
   * Creates a loader that uses the given cache.
   *
   * @param cache The cache to use with the loader.
   */
  public HttpUrlModelLoader(ModelCache<GlideUrl, GlideUrl> cache) {
    this.cache = cache;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
    GlideUrl url = model;
    if (cache != null) {
      // Lookups and stores both use 0 for width and height, so the requested size never affects
      // the cache key; on a miss the model is stored as its own value.
      url = cache.get(model, 0, 0);
      if (url == null) {
        cache.put(model, 0, 0, model);
        url = model;
      }
    }
    return new HttpUrlFetcher(url);
  }
}
