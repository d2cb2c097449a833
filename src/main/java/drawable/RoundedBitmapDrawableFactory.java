/*
 * Creates rounded bitmap drawables from a bitmap, a stream or a file path. All three routes end in
 * create, which always returns RoundedBitmapDrawable21. The nested compat subclass does the same
 * mipmap and gravity work through BitmapCompat and GravityCompat instead of the framework calls.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.GravityCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.BitmapCompat;

import java.io.InputStream;

public final class RoundedBitmapDrawableFactory {
  private static final String TAG = "RoundedBitmapDrawableFa";
  /**
   * Private constructor, so callers reach this class only through its static factory methods.
   */
  private RoundedBitmapDrawableFactory() {}

  @NonNull
  public static RoundedBitmapDrawable create(@NonNull Resources res,
      @Nullable Bitmap bitmap) {
    return new RoundedBitmapDrawable21(res, bitmap);
  }

  @NonNull
  public static RoundedBitmapDrawable createFromStream(@NonNull Resources res,
      @NonNull InputStream is) {
    RoundedBitmapDrawable drawable =
        create(res, BitmapFactory.decodeStream(is));
    return drawable;
  }

  @NonNull
  public static RoundedBitmapDrawable  createFromPath(
      @NonNull Resources res, @NonNull String filepath) {
    RoundedBitmapDrawable drawable =
        create(res, BitmapFactory.decodeFile(filepath));
    return drawable;
  }

  public static class RoundedBitmapDrawableCompat extends RoundedBitmapDrawable {
    public RoundedBitmapDrawableCompat(Resources res, Bitmap bitmap) {
      super(res, bitmap);
    }

    @Override
    public boolean hasMipMap() {
      // A null bitmap reports no mipmap, and setMipMap below does nothing without a bitmap.
      return mBitmap != null && BitmapCompat.hasMipMap(mBitmap);
    }

    @Override
    public void setMipMap(boolean mipMap) {
      if (mBitmap != null) {
        BitmapCompat.setHasMipMap(mBitmap, mipMap);
        invalidateSelf();
      }
    }

    @Override
    public void applyGravity(int gravity, int bitmapWidth, int bitmapHeight,
        Rect bounds, Rect outRect) {
      GravityCompat.apply(gravity, bitmapWidth, bitmapHeight, bounds, outRect, View.LAYOUT_DIRECTION_LTR);
    }
  }
}
