/*
 * Small static helpers that turn a bitmap into PNG bytes, pull the bitmap out of an ImageView, and
 * decode a drawable resource.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers shared by GlideUtil, the taken-ticket page and the FCM notification.
 */
public class BitmapHelper {

    /**
     * Encodes the bitmap as PNG. PNG is lossless, so the quality is passed on but has no effect.
     */
    public static byte[] toPngBytesWithQuality(Bitmap bitmap, int quality) {
        // The in-memory stream needs no closing; toByteArray copies its bytes out.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
        return baos.toByteArray();
    }

    /**
     * The bitmap the view shows, or null when its drawable is not a BitmapDrawable.
     */
    public static Bitmap captureView(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // This is the drawable's own bitmap, not a copy, so changing or recycling it changes
            // what the view shows.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    public static Bitmap loadResourceBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
