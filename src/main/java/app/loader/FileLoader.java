package app.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.File;
import java.io.InputStream;

import app.image.LoaderRegistry;
import app.model.BaseModelLoader;
import app.model.LoaderFactories;

/**
 * BaseModelLoader handles File models on top of a Uri stream loader, and this class only supplies
 * that loader.
 */
public class FileLoader extends BaseModelLoader<InputStream> implements StreamModelLoader<File> {
  public static class Factory implements ModelLoaderFactory<File, InputStream> {
    @Override
    public ModelLoader<File, InputStream> build(Context context, LoaderFactories factories) {
      // The Uri loader comes from the factories passed to build, not from LoaderRegistry.
      return new FileLoader(factories.buildModelLoader(Uri.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public FileLoader(Context context) {
    // The Context-only constructor looks the Uri loader up in LoaderRegistry instead.
    this(LoaderRegistry.buildStreamModelLoader(Uri.class, context));
  }

  public FileLoader(ModelLoader<Uri, InputStream> uriLoader) {
    super(uriLoader);
  }
}
