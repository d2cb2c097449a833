package app.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GenericLoaderFactory;

/**
 * Glide's StringLoader turns String models into Uri loads, and this class only wires the two together.
 */
public class StringLoader extends com.bumptech.glide.load.model.StringLoader<InputStream> implements StreamModelLoader<String> {
  public static class Factory implements ModelLoaderFactory<String, InputStream> {
    @Override
    public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory factories) {
      // The Uri loader is taken from the factories given to build.
      return new StringLoader(factories.buildModelLoader(Uri.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public StringLoader(Context context) {
    // The Context-only constructor takes the Uri loader from Glide.
    this(Glide.buildStreamModelLoader(Uri.class, context));
  }

  public StringLoader(ModelLoader<Uri, InputStream> uriLoader) {
    super(uriLoader);
  }
}
