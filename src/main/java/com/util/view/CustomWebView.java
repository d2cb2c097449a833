/*
 * WebView that caches its content height: the first nonzero vertical scroll range is kept and
 * returned by every later getContentHeight call.
 */
package com.util.view;

import android.content.Context;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    /**
     * Setting this back to 0 makes the next getContentHeight measure again.
     */
    public int contentHeightCache = 0;

    public CustomWebView(Context context) {
        super(context);
    }

    @Override
    public int getContentHeight() {
        if(contentHeightCache == 0)
            contentHeightCache = computeVerticalScrollRange();
        return contentHeightCache;
    }
}
