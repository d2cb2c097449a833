/*
 * Uppercases displayed text with the locale read once at construction, so later locale changes do
 * not reach an existing instance.
 */
package widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.RestrictTo;

import java.util.Locale;

/**
 * Transforms CharSequences to all caps in a Locale-aware manner.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class AllCapsTransformationMethod implements TransformationMethod {
  private Locale mLocale;

  public AllCapsTransformationMethod(Context context) {
    mLocale = context.getResources().getConfiguration().locale;
  }

  @Override
  public CharSequence getTransformation(CharSequence source, View view) {
    // Null input gives null. toString drops any spans, and uppercasing can change the length, as
    // when ß becomes SS.
    return source != null ? source.toString().toUpperCase(mLocale) : null;
  }

  @Override
  public void onFocusChanged(View view, CharSequence sourceText,
      boolean focused, int direction, Rect previouslyFocusedRect) {
    // Do nothing
  }
}
