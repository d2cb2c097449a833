package app.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.ModelCache;

/**
 * A helper class for simple stream based models loaded from urls.
 *
 * @param <T> The type of model.
 */
public abstract class UrlStreamModelLoader<T> implements StreamModelLoader<T> {
  /**
   * Every request is delegated to this GlideUrl loader once a url has been built.
   */
  private final ModelLoader<GlideUrl, InputStream> loader;
  /**
   * Optional. When null, getUrl and getHeaders run on every request.
   */
  private final ModelCache<T, GlideUrl> modelCache;

  /**
   * Construct a UrlStreamModelLoader without a model cache.
   *
   * @param context An application context.
   */
  public UrlStreamModelLoader(Context context) {
    this(context, null);
  }

  /**
   * Construct a UrlStreamModelLoader that loads the generated urls with the url loader built for
   * the given context.
   *
   * @param context    The context used to build the url loader.
   * @param modelCache An existing model cache.
   */
  public UrlStreamModelLoader(Context context, ModelCache<T, GlideUrl> modelCache) {
    this(Glide.buildModelLoader(GlideUrl.class, InputStream.class, context),
        modelCache);
  }

  /**
   * Construct a UrlStreamModelLoader using the given url loader.
   *
   * @param modelLoader A url loader.
   */
  public UrlStreamModelLoader(ModelLoader<GlideUrl, InputStream> modelLoader) {
    this(modelLoader, null);
  }

  /**
   * Construct a UrlStreamModelLoader using the given url loader.
   *
   * @param modelLoader A url loader.
   * @param modelCache  An optional existing cache.
   */
  public UrlStreamModelLoader(ModelLoader<GlideUrl, InputStream> modelLoader,
                              ModelCache<T, GlideUrl> modelCache) {
    loader = modelLoader;
    this.modelCache = modelCache;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(T model, int width, int height) {
    GlideUrl url = null;
    // Cache entries are keyed by model and requested size, so the same model at another size gets
    // its own url.
    if (modelCache != null) {
      url = modelCache.get(model, width, height);
    }
    if (url == null) {
      String stringUrl = getUrl(model, width, height);
      // A null or empty url means nothing to load, and the caller gets a null fetcher.
      if (TextUtils.isEmpty(stringUrl)) {
        return null;
      }
      url = new GlideUrl(stringUrl, getHeaders(model, width, height));
      // Only a built url is cached, so a model with no url is asked again on every request.
      if (modelCache != null) {
        modelCache.put(model, width, height, url);
      }
    }
    return loader.getResourceFetcher(url, width, height);
  }

  /**
   * Returns an {@link Headers} object to go with the generated URL. Subclasses can override this
   * method to add headers. The default implementation returns {@link Headers#DEFAULT}.
   *
   * @param model  The model to load.
   * @param width  The requested width in pixels.
   * @param height The requested height in pixels.
   */
  public Headers getHeaders(T model, int width, int height) {
    return Headers.DEFAULT;
  }

  /**
   * Returns a String representing a url from which the image should be loaded. The url is wrapped
   * in a {@link GlideUrl} together with the headers from {@link #getHeaders(Object, int, int)}.
   * If null or an empty string is returned, nothing is loaded.
   *
   * @param model  The model to translate into a url.
   * @param width  The requested width in pixels.
   * @param height The requested height in pixels.
   */
  public abstract String getUrl(T model, int width, int height);
}
