/*
 * FrameLayout that works out whether the soft keyboard is showing. On every global layout pass it
 * compares the window's visible frame with the display height, stores the result and notifies an
 * optional listener. The context must be an Activity, because the layout listener casts it to
 * reach the decor view.
 */
package com.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyboardLayout extends FrameLayout {
    private boolean keyboardVisible = false;
    /**
     * Only updated when a keyboard is detected, so it keeps the last height after the keyboard
     * hides.
     */
    private int keyboardHeight = 0;
    private KeyboardLayoutListener keyboardListener;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered once and never removed, so detection runs on every layout pass of the view
        // tree.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public KeyboardLayoutListener getKeyboardListener() {
        return keyboardListener;
    }

    public void setKeyboardListener(KeyboardLayoutListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Display height is read once and reused, so later rotation does not refresh it.
         */
        public int cachedHeight = 0;

        private GlobalLayoutListener() {}

        private int getDisplayHeight(){
            if(cachedHeight > 0)
                return cachedHeight;
            WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            cachedHeight = manager.getDefaultDisplay().getHeight();
            return cachedHeight;
        }
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            Activity activity = (Activity) getContext();
            View decorView = activity.getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(r);
            int displayHeight = getDisplayHeight();
            // Example: display 1920, visible frame bottom 1080 gives 840, above 1920 / 4 = 480, so
            // the keyboard counts as shown with height 840; a bottom of 1794 gives 126 and counts
            // as hidden.
            int heightDiff = displayHeight - r.bottom;
            boolean isVisible = false;
            // The quarter-height threshold ignores small gaps such as system bars; abs treats a
            // large negative difference as a keyboard too.
            if (Math.abs(heightDiff) > displayHeight / 4) {
                isVisible = true;
                updateKeyboardHeight(KeyboardLayout.this, heightDiff);
            }
            updateKeyboardVisible(KeyboardLayout.this, isVisible);
            // Called on every layout pass, not only on changes, with the cached display height and
            // the raw difference even when hidden.
            if (getListenerOf(KeyboardLayout.this) != null)
                getListenerOf(KeyboardLayout.this).onKeyboardStateChanged(isVisible, cachedHeight, heightDiff);
        }
    };

    /**
     * Static helpers that write the outer instance's fields for the inner listener.
     */
    public static boolean updateKeyboardVisible(KeyboardLayout layout, boolean visible){
        layout.keyboardVisible = visible;
        return visible;
    }
    public static int updateKeyboardHeight(KeyboardLayout layout, int height){
        layout.keyboardHeight = height;
        return height;
    }
    public static KeyboardLayoutListener getListenerOf(KeyboardLayout layout){
        return layout.keyboardListener;
    }

    public interface KeyboardLayoutListener{
        void onKeyboardStateChanged(boolean visible, int displayHeight, int keyboardHeight);
    }

}
