package app.gif;

import app.core.BitmapUtil;
import app.drawable.DrawableResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifDrawableResource extends DrawableResource<GifDrawable> {

    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize() {
        return drawable.c().length + BitmapUtil.getByteSize(drawable.e());
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.i();
    }
}
