package app.loader;

import android.content.Context;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import com.bumptech.glide.load.model.GenericLoaderFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * A simple model loader for loading data from {@link URL}s using an {@link com.bumptech.glide.load.model.ModelLoader}
 * for {@link com.bumptech.glide.load.model.GlideUrl}s.
 */
public class UrlLoader extends com.bumptech.glide.load.model.UrlLoader<InputStream> {
  /**
   * The default factory for {@link UrlLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<URL, InputStream> {
    @Override
    public ModelLoader<URL, InputStream> build(Context context, GenericLoaderFactory factories) {
      // URL models go to Glide's UrlLoader, which gets its GlideUrl loader from the factories given
      // to build.
      return new UrlLoader(factories.buildModelLoader(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * This is the only constructor, so a GlideUrl loader must be supplied and there is no
   * Context-based lookup.
   */
  public UrlLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    super(urlLoader);
  }
}
