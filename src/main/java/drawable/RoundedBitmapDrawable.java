/*
 * Subclasses supply the geometry through applyGravity and also the mip-map setting. This class
 * keeps the bitmap, a destination rectangle reused on every draw, and one paint whose alpha and
 * color filter are set from outside. Each draw recomputes the rectangle and then scales the whole
 * bitmap into it.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the rounded bitmap drawables: draws the bitmap into mDstRect, which updateDstRect fills
 * from the bounds through the subclass's applyGravity (Gravity.FILL). The corner radius stays 0,
 * as nothing sets it.
 */
public abstract class RoundedBitmapDrawable extends android.graphics.drawable.Drawable {
  final Bitmap mBitmap;
  final Rect mDstRect = new Rect();
  /**
   * Bitmap filtering smooths the image when it is scaled, and anti-aliasing smooths its edges.
   */
  private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
  private float mCornerRadius;

  RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
    mBitmap = bitmap;
  }

  @Nullable
  public final Bitmap getBitmap() {
    return mBitmap;
  }

  public float getCornerRadius() {
    return mCornerRadius;
  }

  public abstract void setMipMap(boolean mipMap);

  public abstract boolean hasMipMap();

  public abstract void applyGravity(int gravity, int bitmapWidth, int bitmapHeight,
      Rect bounds, Rect outRect);

  void updateDstRect() {
    // A null bitmap counts as 0 by 0, so applyGravity still receives numbers.
    int width = mBitmap != null ? mBitmap.getWidth() : 0;
    int height = mBitmap != null ? mBitmap.getHeight() : 0;
    applyGravity(Gravity.FILL, width, height, getBounds(), mDstRect);
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    if (mBitmap == null) {
      return;
    }
    // The rectangle is recomputed on every draw, so new bounds take effect the next time the
    // drawable is drawn.
    updateDstRect();
    // A null source rectangle means the whole bitmap is scaled into mDstRect.
    canvas.drawBitmap(mBitmap, null, mDstRect, mPaint);
  }

  @Override
  public void setAlpha(int alpha) {
    mPaint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter cf) {
    mPaint.setColorFilter(cf);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // Always reports translucent, because the paint's alpha can be set to any value.
    return PixelFormat.TRANSLUCENT;
  }
}
