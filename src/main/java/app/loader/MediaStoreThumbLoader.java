/*
 * Wraps another Uri stream loader so Uri models load through a MediaStoreThumbFetcher, which
 * receives the wrapped loader's fetcher for the same uri and size.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.MediaStoreThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

 public class MediaStoreThumbLoader implements ModelLoader<Uri, InputStream> {
  private final Context context;
  private final ModelLoader<Uri, InputStream> loader;

  public MediaStoreThumbLoader(Context context, ModelLoader<Uri, InputStream> loader) {
    this.context = context;
    this.loader = loader;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(Uri model, int width, int height) {
    // The requested width and height go both to the wrapped loader and to the thumbnail fetcher.
    return new MediaStoreThumbFetcher(context, model, loader.getResourceFetcher(model, width, height), width, height);
  }
}
