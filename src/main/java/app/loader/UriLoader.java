package app.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GenericLoaderFactory;

import java.io.InputStream;

/**
 * Glide's UriLoader gets the GlideUrl loader plus the two hooks below, which supply stream fetchers
 * for asset paths and local uris.
 */
public class UriLoader extends com.bumptech.glide.load.model.UriLoader<InputStream> implements StreamModelLoader<Uri> {
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    @Override
    public ModelLoader<Uri, InputStream> build(Context context, GenericLoaderFactory factories) {
      // The GlideUrl loader is taken from the factories given to build, not from Glide.
      return new UriLoader(context, factories.buildModelLoader(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public UriLoader(Context context) {
    this(context, Glide.buildStreamModelLoader(GlideUrl.class, context));
  }

  public UriLoader(Context context, ModelLoader<GlideUrl, InputStream> uriLoader) {
    super(context, uriLoader);
  }

  @Override
  public DataFetcher<InputStream> getAssetPathFetcher(Context context, String path) {
    // Assets are read through the application context's AssetManager, not through the caller's
    // context.
    return new StreamAssetPathFetcher(context.getApplicationContext().getAssets(), path);
  }

  @Override
  public DataFetcher<InputStream> getLocalUriFetcher(Context context, Uri uri) {
    // Local uris are opened with the context passed in.
    return new StreamLocalUriFetcher(context, uri);
  }
}
