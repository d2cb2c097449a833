package com.util.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import app.util.BitmapHelper;
import app.util.ValueHolder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.galmebex.udntickets.api.Api;
import com.util.common.PageUtil;

/**
 * Static image-loading helpers over Glide. Every request skips both disk and memory
 * cache, so each call fetches and decodes again. Each try only covers building and starting the
 * request. Exceptions thrown later inside the callbacks are not caught here.
 */
public class GlideUtil {

    /**
     * Loads a drawable resource, capped at screen size. When the image is ready, it reports the
     * intrinsic size to the listener first, then sets the view height to imageHeight * screenWidth
     * / imageWidth.
     */
    public static void loadResourceImageSized(final Activity context, final ImageView view, int id, final OnImgLoadLisener listener) {
        // The holders are final so the anonymous target can read the screen width later, when the
        // image arrives. getScreenSize fills them before override() reads them.
        final ValueHolder<Integer> width = new ValueHolder<>(0);
        final ValueHolder<Integer> height = new ValueHolder<>(0);
        PageUtil.getScreenSize(context, width, height);
        try {
            Glide
                    .with(context)
                    .load(id)
                    .override(width.getValue(), height.getValue())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(new GlideDrawableImageViewTarget(view) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                            int imageWidth = drawable.getIntrinsicWidth();
                            int imageHeight = drawable.getIntrinsicHeight();
                            // 回傳 Image Width & Height
                            if (listener != null) listener.onImgLoaded(imageWidth, imageHeight);

                            // 設定 ImageView Width & Height & set drawable to ImageView
                            int height = (imageHeight * width.getValue() / imageWidth);
                            // The view must already have layout params: getLayoutParams returns
                            // null for a view that has none, and the next line would then throw
                            // inside the callback.
                            ViewGroup.LayoutParams params = view.getLayoutParams();
                            params.height = height;
                            view.setLayoutParams(params);
                            // The drawable is set directly here instead of through
                            // super.onResourceReady, so this method alone decides what the view
                            // shows.
                            view.setImageDrawable(drawable);
                        }
                    });

        } catch (Exception e) {

        }
    }

    /**
     * Same flow as loadResourceImageSized, but for a URL and with no listener. The view's height
     * is fitted to the screen width.
     */
    public static void loadImage(Activity act, ImageView imageView, String url) {
        if (Api.isProduction) url = url.replace("http://", "https://");

        final ValueHolder<Integer> width = new ValueHolder<>(0);
        final ValueHolder<Integer> height = new ValueHolder<>(0);
        PageUtil.getScreenSize(act, width, height);
        try {
            Glide
                    .with(act)
                    .load(url)
                    .override(width.getValue(), height.getValue())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                            int imageWidth = drawable.getIntrinsicWidth();
                            int imageHeight = drawable.getIntrinsicHeight();
                            int height = (imageHeight * width.getValue() / imageWidth);

                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = height;
                            imageView.setLayoutParams(params);
                            imageView.setImageDrawable(drawable);
                        }
                    });

        } catch (Exception e) {

        }
    }

    /**
     * Same as loadImage, except the listener gets the intrinsic width and height before the view
     * is resized.
     */
    public static void loadImageWithListener(final Activity act, final ImageView imageView, String url, final OnImgLoadLisener listener) {
        if (Api.isProduction) url = url.replace("http://", "https://");

        final ValueHolder<Integer> width = new ValueHolder<>(0);
        final ValueHolder<Integer> height = new ValueHolder<>(0);
        PageUtil.getScreenSize(act, width, height);
        try {
            Glide
                    .with(act)
                    .load(url)
                    .override(width.getValue(), height.getValue())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                            int imageWidth = drawable.getIntrinsicWidth();
                            int imageHeight = drawable.getIntrinsicHeight();

                            if (listener != null) listener.onImgLoaded(imageWidth, imageHeight);

                            int height = (imageHeight * width.getValue() / imageWidth);
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = height;
                            imageView.setLayoutParams(params);
                            imageView.setImageDrawable(drawable);
                        }
                    });

        } catch (Exception e) {

        }
    }

    /**
     * The caller supplies the decode size. width.getValue() is read once for override() and again
     * when the image arrives, so changing the holder in between changes the computed height but
     * not the decode size.
     */
    public static void loadResourceWithSize(final Activity act, final ValueHolder<Integer> width, final ValueHolder<Integer> height, final ImageView imageView, int id, final OnImgLoadLisener listener) {
        try {
            Glide
                    .with(act)
                    .load(id)
                    .override(width.getValue(), height.getValue())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                            int imageWidth = drawable.getIntrinsicWidth();
                            int imageHeight = drawable.getIntrinsicHeight();

                            if (listener != null) listener.onImgLoaded(imageWidth, imageHeight);

                            int height = (imageHeight * width.getValue() / imageWidth);
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = height;
                            imageView.setLayoutParams(params);
                            imageView.setImageDrawable(drawable);
                        }
                    });

        } catch (Exception e) {

        }
    }

    /**
     * Shows a still image or a GIF. A failed load shows the gallery placeholder set by error().
     */
    public static void loadPlaceholderImage(Context context, ImageView imageView, String url) {
        if (Api.isProduction) url = url.replace("http://", "https://");

        int placeholder = android.R.drawable.ic_menu_gallery;
        try {
            // No override is given, so Glide sizes the decode to the ImageView's own measured
            // size.
            Glide.with(context)
                    .load(url)
                    .error(placeholder)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Loads a URL with the gallery icon as the error drawable and with a listener attached to the
     * request.
     */
    public static void loadImageWithErrorLog(Context context, ImageView imageView, String url) {
        if (Api.isProduction) url = url.replace("http://", "https://");

        int placeholder = android.R.drawable.ic_menu_gallery;
        try {
            Glide.with(context)
                    .load(url)
                    .error(placeholder)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide continue its default failure handling, so
                            // the error drawable is still placed in the view. Returning true would
                            // stop that.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets the target put the loaded image into the view
                            // as usual.
                            return false;
                        }
                    })
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 無淡出效果
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadImageNoFade(Context context, final ImageView imageView, String url) {
        if (Api.isProduction) url = url.replace("http://", "https://");

        try {
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Same as loadImageWithErrorLog but without an error drawable.
     */
    public static void loadImageWithLog(Context context, ImageView imageView, String url) {
        if (Api.isProduction) url = url.replace("http://", "https://");

        try {
            Glide.with(context)
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Loads a drawable resource into an explicit drawable target with no override, so the decode
     * size follows the view.
     */
    public static void loadResourceImage(final Context context, final ImageView imageView, int resource) {
        try {
            final GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(imageView);
            Glide.with(context)
                    .load(resource)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(target);
        } catch (Exception e) {
        }
    }

    /**
     * Loads raw encoded image bytes. The byte array is the request model, sized to the view.
     */
    public static void loadBytes(final Context context, final ImageView imageView, byte[] bytes) {
        try {
            final GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(imageView);
            Glide.with(context)
                    .load(bytes)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(target);
        } catch (Exception e) {
        }
    }

    /**
     * Encodes the bitmap to bytes with BitmapHelper at the given quality and loads those bytes.
     * There is no override, but the view height is still fitted to the screen width, as in
     * loadImage.
     */
    public static void loadCompressedBitmapFitted(final Activity act, final ImageView imageView, Bitmap bitmap, int quality) {
        // The encoding runs outside the try, so an exception from it reaches the caller.
        byte[] bytes = BitmapHelper.toPngBytesWithQuality(bitmap, quality);

        final ValueHolder<Integer> width = new ValueHolder<>(0);
        final ValueHolder<Integer> height = new ValueHolder<>(0);
        PageUtil.getScreenSize(act, width, height);
        try {
            Glide
                    .with(act)
                    .load(bytes)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                            int imageWidth = drawable.getIntrinsicWidth();
                            int imageHeight = drawable.getIntrinsicHeight();

                            // Same aspect calculation as loadResourceImageSized: imageHeight *
                            // screenWidth / imageWidth, truncated.
                            int height = (imageHeight * width.getValue() / imageWidth);
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = height;
                            imageView.setLayoutParams(params);
                            imageView.setImageDrawable(drawable);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Unlike loadCompressedBitmapFitted, the encoding here is inside the try. The result is
     * decoded as a Bitmap, scaled with fitCenter, and set on the view without resizing it.
     */
    public static void loadCompressedBitmap(Context context, final ImageView imageView, Bitmap bitmap, int quality) {
        try {
            byte[] bytes = BitmapHelper.toPngBytesWithQuality(bitmap, quality);

            Glide
                    .with(context)
                    .load(bytes)
                    .asBitmap()
                    .fitCenter()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmapTemp, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(bitmapTemp);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Loads a URL as a Bitmap into a SimpleTarget. On failure, the listener itself puts the
     * gallery icon into the view, because no error() drawable is set on this request.
     */
    public static void loadBitmapWithFallback(Context context, final ImageView imageView, String url) {
        if (Api.isProduction) url = url.replace("http://", "https://");

        // The anonymous listener captures this local, which works because it is never reassigned.
        int placeholder = android.R.drawable.ic_menu_gallery;
        try {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // The placeholder is set before returning false, so Glide's own
                            // failure handling still runs afterwards.
                            imageView.setImageResource(placeholder);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmapTemp, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(bitmapTemp);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Shows a URL image in a square whose side is screenWidth / ratio, whatever the image's own
     * shape. For example, a 1080-wide screen with ratio 3 gives 360x360, and ratio 2.5 gives
     * 432x432.
     */
    public static void loadSquareImage(final Activity act, final ImageView imageView, String url, final float ratio) {
        if (Api.isProduction) url = url.replace("http://", "https://");

        final ValueHolder<Integer> width = new ValueHolder<>(0);
        final ValueHolder<Integer> height = new ValueHolder<>(0);
        PageUtil.getScreenSize(act, width, height);
        int placeholder = android.R.drawable.ic_menu_gallery;
        try {
            Glide
                    .with(act)
                    .load(url)
                    .override(width.getValue(), height.getValue())
                    .crossFade()
                    .error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                            int imageWidth = drawable.getIntrinsicWidth();
                            int imageHeight = drawable.getIntrinsicHeight();

                            // The float division is truncated by the int cast. A ratio of 0 gives
                            // Infinity, which the cast turns into Integer.MAX_VALUE.
                            int size = (int) (width.getValue() / ratio);
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.width = size;
                            params.height = size;
                            imageView.setLayoutParams(params);
                            imageView.setImageDrawable(drawable);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // super places the error drawable from error(placeholder) into the
                            // view. The view is then given the same square size as a successful
                            // load would get.
                            super.onLoadFailed(e, errorDrawable);

                            int imageWidth = errorDrawable.getIntrinsicWidth();
                            int imageHeight = errorDrawable.getIntrinsicHeight();

                            int size = (int) (width.getValue() / ratio);
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.width = size;
                            params.height = size;
                            imageView.setLayoutParams(params);
                            imageView.setImageDrawable(errorDrawable);
                        }
                    });

        } catch (Exception e) {
        }
    }

    /**
     * Callback that receives the decoded drawable's intrinsic width and height. It is invoked from
     * the Glide callback just before the view is resized.
     */
    public interface OnImgLoadLisener {
        void onImgLoaded(int width, int height);
    }
}
