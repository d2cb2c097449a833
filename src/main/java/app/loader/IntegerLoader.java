/*
 * Supplies Glide's ResourceLoader with the Uri stream loader it needs, so Integer models load as
 * input streams. That Uri loader comes from one of two sources: the factory asks the
 * GenericLoaderFactory passed to build, while the Context-only constructor asks Glide.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ResourceLoader;

/**
 * ResourceLoader resolves Integer models using the context and then loads them through a Uri
 * stream loader.
 */
public class IntegerLoader extends ResourceLoader<InputStream>
    implements StreamModelLoader<Integer> {
  public static class Factory implements ModelLoaderFactory<Integer, InputStream> {
    @Override
    public ModelLoader<Integer, InputStream> build(Context context, GenericLoaderFactory factories) {
      return new IntegerLoader(context, factories.buildModelLoader(Uri.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Looks the Uri stream loader up through Glide for the given context, not through a
   * GenericLoaderFactory.
   */
  public IntegerLoader(Context context) {
    this(context, Glide.buildStreamModelLoader(Uri.class, context));
  }

  public IntegerLoader(Context context, ModelLoader<Uri, InputStream> uriLoader) {
    super(context, uriLoader);
  }
}
