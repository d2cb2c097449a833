/*
 * API 21 version of the rounded bitmap drawable that uses framework calls directly. Mipmap hints
 * go on the bitmap, gravity is applied left-to-right, and the outline is a rounded rectangle.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.RequiresApi;

import androidx.annotation.NonNull;

@RequiresApi(21)
public class RoundedBitmapDrawable21 extends RoundedBitmapDrawable {
  public RoundedBitmapDrawable21(Resources res, Bitmap bitmap) {
    super(res, bitmap);
  }

  @Override
  public void setMipMap(boolean mipMap) {
    // With no bitmap, setting mipmap does nothing and hasMipMap reports false.
    if (mBitmap != null) {
      mBitmap.setHasMipMap(mipMap);
      invalidateSelf();
    }
  }

  @Override
  public boolean hasMipMap() {
    return mBitmap != null && mBitmap.hasMipMap();
  }

  @Override
  public void applyGravity(int gravity, int bitmapWidth, int bitmapHeight,
      Rect bounds, Rect outRect) {
    Gravity.apply(gravity, bitmapWidth, bitmapHeight, bounds, outRect, View.LAYOUT_DIRECTION_LTR);
  }

  @Override
  public void getOutline(@NonNull Outline outline) {
    // The outline is built from mDstRect and the current corner radius once updateDstRect has been
    // called.
    updateDstRect();
    outline.setRoundRect(mDstRect, getCornerRadius());
  }
}
