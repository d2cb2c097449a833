/*
 * TextView that treats its text as HTML: every setText call parses the string with Html.fromHtml,
 * and each constructor feeds the current text back through it, including text set from XML.
 */
package com.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class HTMLTextView extends AppCompatTextView {

    public HTMLTextView(Context context) {
        super(context);
        applyHtmlText();
    }

    public HTMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyHtmlText();
    }

    public HTMLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyHtmlText();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * toString drops any spans on the incoming text, so styled input is reduced to its characters
     * and then parsed as HTML; a null text throws NullPointerException.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // From Android N, fromHtml needs a mode flag, and FROM_HTML_MODE_LEGACY gives the same
        // layout as the older single-argument call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            super.setText(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY), type);
        else
            super.setText(Html.fromHtml(text.toString()), type);
    }


    /**
     * The current text goes back through setText, which parses it again. For example, "&amp;amp;"
     * becomes "&amp;" after one pass and "&" after two.
     */
    private void applyHtmlText() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            setText(Html.fromHtml(this.getText().toString(), Html.FROM_HTML_MODE_LEGACY));
        else
            setText(Html.fromHtml(this.getText().toString()));
    }
}
