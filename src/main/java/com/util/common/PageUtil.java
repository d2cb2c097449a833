/*
 * Static Android helpers for the UI layer: launching other activities and apps through intents
 * (dialer, share, mail, maps, store, settings), measuring the screen and resizing views, building
 * dialogs and text animations, and a few string, hash and copy conversions. The class holds no
 * fields, so calls share no state and can come in any order. Several methods hand results back
 * through ValueHolder out-parameters instead of return values, and getScreenDpiLevel builds on
 * getScreenSize that way. Many intent launchers catch every exception, so a missing handler app
 * just makes the call do nothing.
 */
package com.util.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.util.ValueHolder;

import com.galmebex.udntickets.R;
import com.util.common.enums.DpiLevel;

import dialog.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class PageUtil {


    /**
     * Plain explicit intent with no extras; startActivityWithBundle and startActivityWithUrl are
     * the variants that carry data.
     */
    public static void startActivityOfClass(Activity activity, Class<?> targetActivityClass){
        Intent intent = new Intent(activity, targetActivityClass);
        activity.startActivity(intent);
    }

    public static void dialPhone(Context context, String phoneNumber){
        try{
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. The number is appended raw after "tel:".
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(dialIntent);
        } catch (Exception e){
        }
    }

    public static void callPhone(Context context, String phoneNumber){
        try{
            // ACTION_CALL places the call at once and needs the CALL_PHONE permission; without it
            // startActivity throws a SecurityException, which the empty catch swallows.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            context.startActivity(callIntent);
        } catch (Exception e){
        }
    }

    public static void shareText(Context context, String text){
        try {
            // Sent without a chooser, so the system picks or asks; any failure, such as no app
            // taking text/plain, is ignored.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(sendIntent);
        } catch (Exception e){
        }
    }

    public static void openCalendar(Activity activity){
        try {
            // Views the calendar provider's time URI with no time value after the slash.
            Intent calIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.calendar/time/"));
            activity.startActivity(calIntent);
        } catch (Exception e){

        }
    }

    public static void openDevelopmentSettings(Activity activity){
        // Unlike most launchers here there is no catch, so a device with no handler for this
        // settings screen throws ActivityNotFoundException to the caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        activity.startActivity(intent);
    }

    public static void checkAlwaysFinishActivities(final Activity activity){
        // Reads the global developer option that finishes each activity as soon as the user leaves
        // it; the default 0 covers a missing setting, so only an explicit 1 triggers the prompt.
        int alwaysFinish = Settings.Global.getInt(activity.getContentResolver(),
                                                  Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        if (alwaysFinish == 1) {
            // The first listener opens developer settings so the user can turn the option off; the
            // second listener is empty.
            AlertUtil.showCustomViewDialog(activity, null, R.string.sett_keep_activity, R.string.sett,
                                           R.string.cancel,
                                           new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   openDevelopmentSettings(activity);
                                               }
                                           },
                                           new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {

                                               }
                                           });
        }
    }

    public static String getVersionName(Context context){
        String version = "";
        try {
            // Returns "" when the package lookup throws.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return  version;
    }

    public static int getVersionCode(Context context){
        int versionCode = 0;
        try {
            // Falls back to 0 when the package lookup throws; this reads the int versionCode
            // field.
            versionCode = context.getPackageManager()
                                 .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return  versionCode;
    }

    /** Reports through the holder whether source contains keyword, ignoring case. */
    public static void containsIgnoreCase(String source, String keyword, ValueHolder<Boolean> result) {
        // Both strings are lowercased with the default locale before the substring test, e.g.
        // "Hello World" and "WORLD" give TRUE. A null source or keyword throws here.
        if (source.toLowerCase().contains(keyword.toLowerCase())) {
            result.setValue(Boolean.TRUE);
            return;
        }
        result.setValue(Boolean.FALSE);
    }

    public static void getScreenSize(Activity activity,
                                     ValueHolder<Integer> width, ValueHolder<Integer> height) {
        // A null activity leaves both holders untouched, so callers see whatever initial values
        // they put in; getScreenDpiLevel relies on its zeros in that case.
        if (activity == null) {
            return;
        }
        WindowManager windowManager = activity.getWindowManager();
        Point size = new Point();
        // Display size in pixels for the current orientation, so width and height swap when the
        // device rotates.
        windowManager.getDefaultDisplay().getSize(size);
        width.setValue(size.x);
        height.setValue(size.y);
    }


    /**
     * Same measurement as getScreenSize but with no null guard on the activity.
     */
    public static void getScreenWidth(Activity activity, ValueHolder<Integer> width) {
        WindowManager windowManager = activity.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        width.setValue(size.x);
    }

    public static void getScreenHeight(Activity activity, ValueHolder<Integer> height) {
        WindowManager windowManager = activity.getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        height.setValue(size.y);
    }

    /** Get Status Bar height */
    public static int getStatusBarHeight(Activity activity) {
        // The top edge of the window's visible frame is taken as the status bar height. Called
        // before the decor view is laid out, the frame can still be empty and this returns 0.
        Rect rectangle = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Fixes a ListView's height to the sum of all its rows so every row shows without inner
     * scrolling, e.g. inside a ScrollView. With 3 rows of 100px, a 2px divider and 8px top and
     * bottom padding the height becomes 16 + 300 + 2*2 = 320.
     */
    public static void adjustListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView inflates a fresh row for every position, so the cost grows with
            // the adapter count.
            View listItem = adapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                // Rows built without a parent may have no layout params; giving ViewGroup rows
                // match-parent/wrap-content params lets measure use them.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // measure(0, 0) is an UNSPECIFIED spec in both directions, so rows measure at their
            // natural size and text is not wrapped to the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows, hence count - 1 of them.
        int height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        params.height = height;

        listView.setLayoutParams(params);
    }

    /**
     * Same height-fixing idea, but rows are measured with a width cap so text wraps; returns false
     * and changes nothing when the list has no adapter.
     */
    public static boolean adjustListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return false;
        }

        int totalHeight = 0;
        int adapterCount = adapter.getCount();
        for (int size = 0; size < adapterCount; size++) {
            View listItem = adapter.getView(size, null, listView);
            // Cap of 500dp in pixels, e.g. 1000px at density 2.0; AT_MOST lets narrower rows stay
            // narrower.
            int pixel = (int) (listView.getResources().getDisplayMetrics().density * 500);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(pixel, View.MeasureSpec.AT_MOST),
                             View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        // Dividers between rows plus vertical padding, e.g. 4 rows, 3px divider and 10px padding
        // each side give 9 + 20 = 29px.
        int padding = listView.getDividerHeight();
        padding = (padding * (adapterCount - 1));
        padding += (listView.getPaddingTop() + listView.getPaddingBottom());
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + padding;
        listView.setLayoutParams(params);
        // Requests a new layout pass so the new height takes effect.
        listView.requestLayout();
        return true;
    }

    /**
     * Sizes are raw pixels and may also be the MATCH_PARENT or WRAP_CONTENT constants. The view
     * must already have layout params, which it gets from inflation into a parent or from addView.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Each dp value goes through dpToPx, so fractions of a pixel are truncated.
     */
    public static void setViewSizeDp(Context context, View view, int widthDp, int heightDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = dpToPx(context, widthDp);
        params.height = dpToPx(context, heightDp);
        view.setLayoutParams(params);
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Only the width changes; the height in the existing params is kept.
     */
    public static void setViewWidthDp(Context context, View view, int widthDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = dpToPx(context, widthDp);
        view.setLayoutParams(params);
    }

    /**
     * Height in dp converted to pixels; the width is left as it was.
     */
    public static void setViewGroupHeightDp(Context context, ViewGroup viewGroup, int height) {
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        params.height = dpToPx(context, height);
        viewGroup.setLayoutParams(params);
    }

    /**
     * Sets the margins of a view whose layout params support margins.
     *
     * @param view
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Params without margin support, such as those of a plain ViewGroup, make this call do
        // nothing.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
            view.requestLayout();
        }

    }

    /**
     * This sets the visibility etc of the back and next buttons for a given viewpager
     *
     * @param viewPager
     * @param backBtn
     * @param nextBtn
     */
    public static void bindPagerButtons(final ViewPager viewPager, Button backBtn, Button nextBtn) {
        if (viewPager == null || backBtn == null || nextBtn == null) {
            return;
        }

        // The pager must already have an adapter; the page count is read once, at binding time.
        int count = viewPager.getAdapter().getCount();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps out-of-range indices, so pressing back on page 0 stays on page
                // 0.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        // Visibility reflects only the page current at this call; nothing here listens for page
        // changes. INVISIBLE keeps the button's space so the other button does not shift, while
        // GONE is used only when there are no pages.
        if (count < 1) {
            backBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
        } else if (viewPager.getCurrentItem() == 0) {
            if (count == 1) {
                nextBtn.setVisibility(View.INVISIBLE);
            } else {
                nextBtn.setVisibility(View.VISIBLE);
            }
            backBtn.setVisibility(View.INVISIBLE);
        } else if (viewPager.getCurrentItem() == count - 1) {
            backBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.INVISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }

    }

    public static int dpToPx(Context context, float dp) {
        // Multiplies by the display density and truncates, e.g. 10dp at density 2.625 gives 26.25,
        // returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                                                                                        .getDisplayMetrics());
    }

    public static int pxToDp(Context context, float px) {
        // Divides by density and truncates, e.g. 100px at density 2.625 gives 38.
        float densityDpi = context.getResources().getDisplayMetrics().density;
        return (int) (px / densityDpi);
    }

    public static int spToPx(Context context, float sp) {
        // SP conversion also applies the user's font scale, so the result grows when system text
        // is enlarged.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
                                                                                       .getDisplayMetrics());
    }

    /**
     * Scrolls the {@link ScrollView} to the top or to the bottom
     *
     * @param scrollView {@link ScrollView}
     * @param top true for scroll to top, false for scroll to bottom
     */
    public static void scrollToEdge(final ScrollView scrollView, boolean top) {
        if (top) {
            // fullScroll also moves focus toward the edge; it only reaches the true edge once the
            // content has been laid out.
            scrollView.fullScroll(View.FOCUS_UP);
        } else {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Hides the SoftInputKeyboard
     *
     * @param activity {@link Activity}
     * @param view {@link View} for the capture connection
     */
    public static void hideKeyboard(Activity activity, View view) {
        // Both arguments must be non-null; the view only supplies the window token, and any
        // exception from the service is swallowed.
        if (activity != null && view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }

    }

    /**
     * A null support action bar, as with a theme that has none, is ignored.
     */
    public static void hideActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public static void showActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Instance method, unlike its neighbours, so it needs a PageUtil object. The body carries the
     * app version name, device brand, model and OS release for the recipient.
     */
    public void sendFeedbackEmail(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email)});
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject));
        i.putExtra(Intent.EXTRA_TEXT,
                   "軟體版本:" + getVersionName(context) + "\n廠牌:" + Build.BRAND + "\n型號:" + Build.MODEL + "\n系統版本:"
                           + Build.VERSION.RELEASE + "\n");
        try {
            // Shows a chooser among mail apps; if none exists a short toast tells the user
            // instead.
            context.startActivity(Intent.createChooser(i, context.getString(R.string.chooser)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.no_email_client), Toast.LENGTH_SHORT)
                 .show();
        }
    }

    /**
     * One recipient only; the message/rfc822 type steers the chooser toward mail apps.
     */
    public static void sendEmail(Context context, String emailAddress, String emailSubject,
                                 String emailBody) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        i.putExtra(Intent.EXTRA_TEXT, emailBody);
        try {
            context.startActivity(Intent.createChooser(i, context.getString(R.string.chooser)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.no_email_client), Toast.LENGTH_SHORT)
                 .show();
        }
    }

    public static void openEmailUri(Context context, String emailAddress) {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(emailAddress);

        emailIntent.setData(data);

        try {
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_email_client), Toast.LENGTH_SHORT)
                 .show();
        }
    }

    /** Plays a short tone on the alarm stream at the current ringer volume. */
    public static void playTone(Context context, int durationMs) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Ring volume becomes a 0–100 percentage, e.g. level 5 of max 7 gives 500 / 7 = 71. The
        // tone itself plays on the alarm stream.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING) * 100
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        try {
            // The ToneGenerator constructor can throw when no audio resources are free; the catch
            // then skips the tone.
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_ALARM, volume);
            tone.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, durationMs);
            // The generator is released on the main looper once the tone's duration has passed,
            // freeing its native resources after playback.
            new Handler(Looper.getMainLooper()).postDelayed(tone::release, durationMs);
        } catch (Exception e) {
        }
    }


    public static boolean isValidEmail(CharSequence target) {
        // Matches the whole sequence against the platform's email pattern; a null target throws.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    public static void openUrl(Context context, String url) {
        try {
            // Any URI string works, not only web links; a failure is ignored.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (Exception e) {

        }
    }

    public static void openAppInMarket(Context ctx) {
        String packageName = getAppPackageName(ctx);
        String url = "market://details?id=" + packageName;
        String myurl = "https://play.google.com/store/apps/details?id=" + packageName;

        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException anfe) {
            // This fallback launch is not guarded, so an ActivityNotFoundException here reaches
            // the caller.
            ctx.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(myurl))
            );
        }
    }

    /**
     * Same two-step launch as openAppInMarket, but for any package name passed in.
     */
    public static void openMarketListing(Activity activity, String appPackageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                                                                    + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName))
            );
        }
    }

    public static void vibrateDevice(Context context, int milliseconds) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Uses the single-duration vibrate call and needs the VIBRATE permission; the int widens
        // to long milliseconds.
        v.vibrate(milliseconds);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // A single positive button that only dismisses; no result goes back to the caller.
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The title comes from a string resource id. The optional view and message are only set when
     * present, and the cancel button appears only when a negative listener is given.
     */
    public static void showConfirmDialog(Context context, View view, int osMessageTextId, String
            message, DialogInterface.OnClickListener onPositiveListener, DialogInterface
            .OnClickListener onNegativeListener) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
                new androidx.appcompat.app.AlertDialog.Builder(context);
        if (view != null) {
            alertDialogBuilder.setView(view);
        }
        alertDialogBuilder.setTitle(osMessageTextId);
        if (message != null && !message.isEmpty()) {
            alertDialogBuilder.setMessage(message);
        }
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.confirm),
                                     onPositiveListener);
        if (onNegativeListener != null) {
            alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel),
                                           onNegativeListener);
        }
        // Not cancelable, so back presses and outside taps do not close it; the user must press a
        // button.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    public static void showConfirmDialogWithTitle(Context context, View view, String title, String
            message, DialogInterface.OnClickListener onPositiveListener, DialogInterface
                                                          .OnClickListener onNegativeListener) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
                new androidx.appcompat.app.AlertDialog.Builder(context);
        if (view != null) {
            alertDialogBuilder.setView(view);
        }
        // Unlike showConfirmDialog the title is a plain string and may be null, which leaves the
        // dialog untitled.
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        if (message != null && !message.isEmpty()) {
            alertDialogBuilder.setMessage(message);
        }
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.confirm),
                                     onPositiveListener);
        if (onNegativeListener != null) {
            alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel),
                                           onNegativeListener);
        }

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    public static void showCustomDialog(Context context, View view, int osMessageTextId, String
            message, final View.OnClickListener onPositiveListener, final View.OnClickListener
                                                onNegativeListener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setTitle(osMessageTextId);
        if (message != null && !message.isEmpty()) {
            alertDialogBuilder.setMessage(message);
        }
        // Buttons are created with null listeners and rewired after showing, because they exist
        // only once the dialog is shown.
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.confirm), null);
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        alertDialogBuilder.setCancelable(false);

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface di) {
                final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // Replacing the button's own click listener bypasses the dialog's automatic
                // dismissal, so the passed listeners decide when, or whether, the dialog closes.
                positiveButton.setOnClickListener(onPositiveListener);

                final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setOnClickListener(onNegativeListener);

            }
        });
        dialog.show();

    }

    /**
     * @param context The context.
     * @param view dialog of view.
     * @param osMessageTextId string id of title.
     * @param message String Message text.
     * @param onShowListener receives the dialog and its buttons once shown.
     */
    public static void showCustomDialogWithListener(Context context, View view, int
            osMessageTextId, String message, final OnPermanentAlertListener onShowListener) {

        // Same build as showCustomDialog, but the caller gets the dialog and both buttons once
        // shown and wires them itself.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setTitle(osMessageTextId);
        if (message != null && !message.isEmpty()) {
            alertDialogBuilder.setMessage(message);
        }
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.confirm), null);
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        alertDialogBuilder.setCancelable(false);

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface di) {
                final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                // The buttons already exist here because this runs from the show callback.
                onShowListener.onShow(di, positiveButton,
                                                                               negativeButton);
            }
        });
        dialog.show();

    }

    /**
     * Disabling focus and the key listener together blocks both typing and the soft keyboard; the
     * transparent background drops the field's edit look.
     */
    public static void makeReadOnly(EditText target) {
        target.setFocusable(false);
        target.setEnabled(false);// 不可編輯
        target.setCursorVisible(false);// 游標隱藏
        target.setKeyListener(null);// 設定輸入監聽事件為null
        target.setBackgroundColor(Color.TRANSPARENT);// 背景色為透明


    }

    public static void startActivityWithBundle(Activity activity, Class<?> activityCls,
                                               Bundle bundle) {
        Intent intent = new Intent(activity, activityCls);
        // The bundle is copied into the intent's extras before launch.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startActivityWithUrl(Activity activity, Class<?> activityCls, String url) {
        Intent intent = new Intent(activity, activityCls);
        // The target activity reads the URL from the "url" extra key.
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static boolean openMapLocation(Activity activity, String coordinates, String query) {
        boolean success = false;
        try {
            // Builds e.g. "geo:25.03,121.56?q=Taipei" by plain concatenation, so the query is not
            // URL-encoded.
            String geoUrl = "geo:" + coordinates + "" + "?q=" + query;
            Uri gmmIntentUri = Uri.parse(geoUrl);
            geoUrl = gmmIntentUri.toString();
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            activity.startActivity(mapIntent);
            // Reached only if startActivity did not throw, so true means some app accepted the map
            // intent.
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    public static boolean openMapLabeled(Activity activity, String query, String title,
                                         String subtitle) {
        boolean success = false;
        try {
            // A 0,0 centre with a query searches the address, and the text in parentheses is the
            // pin's label, e.g. "geo:0,0?q=Main St(Shop - Open)".
            String geoUrl = "geo:0,0?q=" + query + "(" + title + " - " + subtitle + ")";
            Uri gmmIntentUri = Uri.parse(geoUrl);
            geoUrl = gmmIntentUri.toString();
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            activity.startActivity(mapIntent);
            success = true;
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    public static void exitLowProfileMode(Activity activity) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI flag on the decor view, not
        // only low profile.
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * @param activity {@link Activity}
     */
    @SuppressWarnings("deprecation")
    public static void enterLowProfileMode(Activity activity) {
        // Sets the flag alone instead of OR-ing it in, so any other system UI flags on the decor
        // view are dropped.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Returned unshown and not cancelable; the caller shows it and later closes it with
     * dismissDialog.
     */
    public static LoadingDialog createLoadingDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.data_loading));
        dialog.setCancelable(false);

        return dialog;
    }

    public static void dismissDialog(LoadingDialog dialog) {
        try {
            // Swallows failures such as a null dialog or a window already gone.
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // API 24+ uses the flags overload in legacy mode, which matches the older single-argument
        // parse.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    public static int getColorCompat(Context context, int colorId) {
        int result = 0;
        // ContextCompat resolves the color against the context's theme from API 23; older devices
        // use the resource lookup without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = androidx.core.content.ContextCompat.getColor(context, colorId);
        } else {
            result = context.getResources().getColor(colorId);
        }
        return result;
    }


    /**
     * 取得色碼16進位色碼
     *
     * @param context
     * @param colorId 顏色資源 id
     * @return "#" 開頭的16進位色碼
     */
    public static String getHexColor(Context context, int colorId) {
        // The mask drops alpha and %06x pads to six lowercase digits, e.g. 0xFF3366CC gives
        // "#3366cc" and 0x800000FF gives "#0000ff".
        return String.format("#%06x", androidx.core.content.ContextCompat.getColor(context, colorId) & 0x00ffffff);
    }

    public static Drawable getDrawableCompat(Context context, int drawableId) {
        Drawable result = null;
        // Uses ContextCompat from API 22, otherwise the theme-less Resources lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            result = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
        } else {
            result = context.getResources().getDrawable(drawableId);
        }
        return result;
    }

    /**
     * 文字閃爍動畫
     *
     * @param textView 閃爍文字元件
     * @param time 單次淡入或淡出的時間（毫秒）
     */
    public static void blinkText(TextView textView, int time) {
        // Fades from transparent to opaque and, with REVERSE and INFINITE, back again without end;
        // it runs until the view's animation is cleared.
        Animation a = new AlphaAnimation(0.00f, 1.00f);
        a.setDuration(time);
        a.setStartOffset(20); // Delay in between animations as needed.
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(a);
    }

    /**
     * 文字淡出動畫
     *
     * @param textView 文字元件
     */
    public static void fadeOutText(final TextView textView) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Fades out over three seconds; without fillAfter the view snaps back to full opacity at
        // the end, so clearing the text is what keeps it hidden.
        alphaAnimation.setDuration(3000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setText("");
            }
        });
        textView.startAnimation(alphaAnimation);
    }

    /**
     * Countdown that shows "text N", fades it over ten seconds, then calls itself with N - 1 from
     * the animation end. For remaining 3 it shows "Go 3", "Go 2", "Go 1" and clears the view after
     * about thirty seconds; passing 0 clears at once.
     */
    public static void fadeCountdown(final TextView textView, final String text, final int remaining) {
        if (remaining == 0) {
            textView.setText("");
        } else {
            textView.setText(text + " " + remaining);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(10000);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fadeCountdown(textView, text, remaining - 1);
                }
            });
            textView.startAnimation(alphaAnimation);
        }
    }

    /**
     * MD5計算
     *
     * @param in
     * @return
     */
    public static final String md5(final String in) {
        MessageDigest digest;
        try {
            // Hashes the platform-default-charset bytes of the input into 32 lowercase hex digits,
            // each byte zero-padded by %02x; returns "" if anything throws.
            digest = MessageDigest.getInstance("md5");
            digest.update(in.getBytes());
            byte[] result = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 依元件 id 遞迴設定監聽事件
     *
     * @param children
     * @param listener
     * @param id
     */
    public static void setClickListenerForChildren(ViewGroup children,
                                                   View.OnClickListener listener, int id) {
        // Depth-first walk that gives the listener to every non-ViewGroup descendant whose id
        // matches, so several views with the same id all get it. ViewGroups themselves never
        // receive the listener, even when their id matches.
        for (int i = 0; i < children.getChildCount(); i++) {
            final View child = children.getChildAt(i);
            if (child instanceof ViewGroup) {
                setClickListenerForChildren((ViewGroup) child, listener, id);
            } else {
                setClickListenerForId(child, listener, id);
            }
        }
    }

    /**
     * 依元件 id 設定監聽事件
     *
     * @param child
     * @param listener
     * @param id
     */
    private static void setClickListenerForId(View child, View.OnClickListener listener, int id) {
        // Null children are skipped; nested ViewGroups go back through the recursive walk.
        if (child == null) {
            return;
        }
        if (child instanceof ViewGroup) {
            setClickListenerForChildren((ViewGroup) child, listener, id);
        } else {
            if (child.getId() == id) {
                child.setOnClickListener(listener);
            }
        }
    }

    /**
     * Copies by Java serialization round trip, so the whole object graph must be Serializable. On
     * any failure the stack trace is printed and null is returned, and the result needs a cast.
     */
    public static Object deepCopy(Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String toHex(byte[] toConvert) {
        String hex = "";
        for (byte aByte : toConvert) {
            // Masking with 0xFF turns negative bytes into 0–255, and single digits get a leading
            // zero, e.g. {0x0A, (byte) 0xFF} gives "0AFF" after uppercasing.
            String s = Integer.toHexString(aByte & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            hex = hex + s;
        }
        return hex.toUpperCase();
    }

    /**
     * Callback for showCustomDialogWithListener, called once the dialog is shown with its confirm
     * and cancel buttons.
     */
    public interface OnPermanentAlertListener {
        void onShow(DialogInterface dialog, Button positiveButton, Button negativeButton);
    }

    /**
     * Nested constants holding another app's package name and activity class name, usable for an
     * explicit intent to that app.
     */
    public interface Line{
        interface Send{
            String PACKAGE_NAME = "jp.naver.line.android";
            String CLASS_NAME = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
        }
    }

    public static DpiLevel getScreenDpiLevel(Activity activity){
        ValueHolder<Integer> width = new ValueHolder<Integer>(0);
        ValueHolder<Integer> height = new ValueHolder<Integer>(0);
        // A null activity leaves width at 0, which lands in the first tier whose width limit is at
        // least 0.
        PageUtil.getScreenSize(activity, width, height);
        // Returns the first level, in ascending order, whose width limit the screen width does not
        // exceed; screens wider than the XXXHDpi limit fall back to XHDpi.
        if(width.getValue() <= DpiLevel.MDpi.getWdith()){
            return DpiLevel.MDpi;
        } else if(width.getValue() <= DpiLevel.HDpi.getWdith()){
            return DpiLevel.HDpi;
        } else if(width.getValue() <= DpiLevel.XHDpi.getWdith()){
            return DpiLevel.XHDpi;
        } else if(width.getValue() <= DpiLevel.XXHDpi.getWdith()){
            return DpiLevel.XXHDpi;
        } else if(width.getValue()<= DpiLevel.XXXHDpi.getWdith()){
            return DpiLevel.XXXHDpi;
        }
        return DpiLevel.XHDpi;
    }

    public static String getEncodedDeviceName() {
        String result = "";
        try {
            // Brand and model joined by a space and URL-encoded, so the space becomes "+"; UTF-8
            // is always available, so the empty fallback stays unused in practice.
            result = URLEncoder.encode(Build.BRAND + " " + Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


}
