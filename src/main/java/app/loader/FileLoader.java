package app.loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GenericLoaderFactory;

/**
 * Glide's FileLoader handles File models on top of a Uri stream loader, and this class only supplies
 * that loader.
 */
public class FileLoader extends com.bumptech.glide.load.model.FileLoader<InputStream> implements StreamModelLoader<File> {
  public static class Factory implements ModelLoaderFactory<File, InputStream> {
    @Override
    public ModelLoader<File, InputStream> build(Context context, GenericLoaderFactory factories) {
      // The Uri loader comes from the factories passed to build, not from Glide.
      return new FileLoader(factories.buildModelLoader(Uri.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  public FileLoader(Context context) {
    // The Context-only constructor looks the Uri loader up in Glide instead.
    this(Glide.buildStreamModelLoader(Uri.class, context));
  }

  public FileLoader(ModelLoader<Uri, InputStream> uriLoader) {
    super(uriLoader);
  }
}
