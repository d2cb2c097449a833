/*
 * Builds and shows the app's dialogs, toasts and date pickers as static one-shot calls that keep
 * no state between calls. Most helpers either fill an AlertDialog.Builder (platform or androidx)
 * with a title, message, optional view and buttons, or build a bare Dialog from an inflated
 * layout. The bare Dialog path sets the window to screen width minus 40dp over a transparent
 * background, tints the title or content text and its divider with colorOrange_4, and wires the
 * views with ids confirm and cancel so that a click runs the caller's listener and then dismisses.
 * Many helpers wrap their setup in a try with an empty catch, so a setup failure shows nothing and
 * reports nothing. The date helpers turn a 1-based month into the 0-based month that DatePicker
 * expects.
 */
package com.util.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import app.util.CommonUtil;
import app.util.ValueHolder;

import com.galmebex.udntickets.R;
import com.util.view.HTMLTextView;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * A holder of static helpers only, with no fields. Each call creates and owns its own dialog or
 * toast, and nothing carries over from one call to the next.
 */
public class AlertUtil {

    /**
     * A callback that receives a shown dialog together with its positive and negative Button
     * instances. This lets the caller attach its own click handling and decide when the dialog
     * closes.
     */
    public interface OnPermanentAlertListener {
        void onShow(DialogInterface dialog, Button alertConfirm, Button alertCancel);
    }

    /**
     * The confirm callback for the login-style dialogs. It receives the Dialog and the root view
     * of the clicked button, so the implementation can read inputs from the layout. The dialog is
     * not dismissed for it, so the implementation must call dismiss itself once it is done.
     */
    public interface OnCusAlertConfirmListener {
        void onConfirmClick(Dialog dialog, View view);
    }

    /**
     * Called from the positive button of the picker dialogs with the DatePicker itself, so the
     * caller reads the chosen year, month and day from it. The month it reports is 0-based, as
     * DatePicker defines it.
     */
    public interface OnDatePickerListener {
        void onPosClick(DialogInterface dialog, int which, DatePicker datePicker);
    }

    /**
     * Shows str as a short toast and schedules its cancel 2000 ms later. The no-argument Handler
     * binds to the calling thread's Looper, so this must run on a thread that has one, normally
     * the main thread. Any exception from building, showing or scheduling lands in the empty
     * catch.
     */
    public static void showToastShort(Context context, int resId, String str, DialogInterface.OnClickListener listener) {
        try {
            final Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            toast.show();
            // The delayed cancel puts an upper bound on how long the toast stays visible, whatever
            // duration the system applies to LENGTH_SHORT.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 2000);
        } catch (Exception e) {
        }
    }

    /**
     * A platform AlertDialog with a message and one positive button whose label is the literal
     * shown, not a string resource. Nothing here is wrapped in a try, so a Context that cannot
     * host a window makes show() throw to the caller.
     */
    public static void showMessageDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("確定", (dialog, which) -> dismissDialog(dialog, which))
                .create()
                .show();
    }

    /**
     * Shows msg as HTML inside html_alert_view under an androidx AlertDialog. The positive button
     * is always present and gets listener1. The negative button is added only when listener2 is
     * non-null, so passing null gives a one-button dialog. The dialog is not cancelable, so the
     * user must press a button to close it.
     */
    public static void showHtmlMessageDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        View view = LayoutInflater.from(context).inflate(R.layout.html_alert_view, null);
        // The inflation and the text assignment run before the try. If the layout lacks the
        // message view, the resulting exception reaches the caller rather than being swallowed.
        HTMLTextView message = (HTMLTextView) view.findViewById(R.id.message);
        if (msg != null) {
            // The trim runs first, so leading or trailing newlines do not turn into breaks. The
            // alternation tries \r\n before the single characters, so a Windows line ending
            // becomes one <br>. For example, "a\r\nb\n" trims to "a\r\nb" and renders as "a<br>b".
            // A lone \r or \n also becomes one <br>.
            message.setText(msg.trim().replaceAll("(\r\n|\r|\n|\n\r)", "<br>"));
        }
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(context);
            ad.setView(view);
            ad.setTitle(title);
            ad.setPositiveButton(context.getResources().getString(R.string.confirm), listener1);
            if (listener2 != null) {
                ad.setNegativeButton(context.getResources().getString(R.string.cancel), listener2);
            }
            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {
        }
    }

    /**
     * A titleless Dialog built from alert_web. The title is plain text and the message is HTML,
     * with newlines converted to <br>. The cancel view is shown only when onClickListener2 is
     * given. Each button runs its listener with the clicked view and then dismisses. The dialog is
     * not cancelable, so the back key does not close it and a button is the only exit.
     */
    public static void showWebDialog(Activity mContext, String title, String msg
            , OnClickListener onClickListener1, OnClickListener onClickListener2) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View dialogView = inflater.inflate(R.layout.alert_web, null);

        // Both holders start at 0 and are handed to PageUtil.getScreenSize. Only the width is read
        // back afterwards, to size the window.
        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {

            final Dialog dialog = new Dialog(mContext);
            // Window features must be requested before any content is set. Calling
            // requestWindowFeature after setContentView throws AndroidRuntimeException, so this
            // order must be kept.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);

            // The transparent window background removes the default dialog frame, leaving only
            // what the inflated layout itself draws.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is the screen minus a 40dp margin. For example, a 1080px-wide screen at
            // density 3.0 gives 40dp = 120px, so the window is 960px wide, and its height wraps
            // the content.
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titleText = (TextView) dialogView.findViewById(R.id.title);
            View titleHr = dialogView.findViewById(R.id.title_hr);

            // The tint is applied only when the layout has these views, so a layout without a
            // title or divider still shows.
            if (titleText != null) {
                titleText.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            HTMLTextView message = (HTMLTextView) dialogView.findViewById(R.id.content);

            // Dialog.findViewById searches the content view set above, so these lookups reach the
            // same tree as dialogView.
            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);
            cancelBtn.setVisibility(onClickListener2 == null ? View.GONE : View.VISIBLE);

            // A null title keeps whatever text the layout defines.
            if (title != null) {
                titleText.setText(title);
            }

            if (msg != null) {
                message.setText(msg.trim().replaceAll("(\r\n|\r|\n|\n\r)", "<br>"));
            }

            // The caller's listener runs before dismiss, so it still sees the dialog showing. If
            // the listener throws, dismiss is skipped, and the exception comes from the click
            // rather than from the try, which only covers setup.
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            // With cancel disabled, neither the back key nor an outside touch closes the window,
            // so the two buttons are the only ways to dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The caller may pass its own view or get alert_dialog_custom. The view with id content
     * carries the title text, and its divider content_hr is tinted. All three int arguments are
     * string resource ids, for the title and the two button labels. Both buttons stay visible, and
     * each runs its listener when given and then dismisses.
     */
    public static void showCustomViewDialog(Activity mContext, View customView, int titleResId, int cofResId, int canResId
            , OnClickListener onClickListener1, OnClickListener onClickListener2) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_dialog_custom, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Only outside touches are blocked. The back key still cancels the dialog, which
            // closes it without calling either listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) customView.findViewById(R.id.content);
            View titleHr = customView.findViewById(R.id.content_hr);

            if (title != null) {
                title.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            // TextView.setText(int) treats its argument as a string resource id. An id of 0 or an
            // unknown id throws Resources.NotFoundException, which the empty catch swallows, so no
            // dialog appears.
            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            // This call has no null guard, so the layout in use must contain a TextView with id
            // content.
            title.setText(titleResId);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * Works the same way as showCustomViewDialog, but the text is given as a String, and the
     * window height is fixed rather than wrapping the content.
     */
    public static void showCustomTextDialog(Activity mContext, View customView, String str, int cofResId, int canResId
            , OnClickListener onClickListener1, OnClickListener onClickListener2) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_dialog_custom, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The height is 30% of the screen height, truncated by the int cast. For example,
            // 2000px gives 600px, and 1999px gives 599.7, which truncates to 599.
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), (int) (height.getValue() * 0.3));

            TextView title = (TextView) customView.findViewById(R.id.content);
            View titleHr = customView.findViewById(R.id.content_hr);

            if (title != null) {
                title.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            // A null str clears the text rather than keeping the layout's text.
            title.setText(str);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * The title and message are string resource ids. When no listener is given, an empty one is
     * supplied, and the AlertDialog's own button handling still dismisses the dialog after the
     * click. The dialog is not cancelable, so the confirm button is the only way out.
     */
    public static void showResourceAlert(Context context, int title, int msg, DialogInterface.OnClickListener listener) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(context);
            ad.setTitle(title);
            ad.setMessage(msg);
            if (listener == null) {
                ad.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

            } else {
                ad.setPositiveButton(context.getResources().getString(R.string.confirm), listener);
            }

            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {
        }
    }

    /**
     * The same as showResourceAlert, except that the message is a String and is set even when it
     * is null or empty.
     */
    public static void showTitledAlert(Context context, int title, String msg, DialogInterface.OnClickListener listener) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(context);
            ad.setTitle(title);
            ad.setMessage(msg);

            if (listener == null) {
                ad.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                ad.setPositiveButton(context.getResources().getString(R.string.confirm), listener);
            }

            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {
        }
    }

    /**
     * An optional view sits alongside the message under a resource-id title. This dialog is
     * cancelable, so the back key or an outside touch closes it without calling the listener.
     */
    public static void showViewAlert(Context context, View view, int title, String msg, DialogInterface.OnClickListener listener) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(context);
            ad.setTitle(title);
            if (view != null) {
                ad.setView(view);
            }
            ad.setMessage(msg);

            if (listener == null) {
                ad.setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else {
                ad.setPositiveButton(context.getResources().getString(R.string.confirm), listener);
            }
            ad.setCancelable(true);
            ad.show();
        } catch (Exception e) {
        }
    }

    /**
     * The buttons are first created with null listeners. Their click handling is then replaced
     * once the dialog is shown, because getButton returns the buttons only after show has built
     * them. Replacing the handler bypasses AlertDialog's automatic dismiss, so the dialog stays
     * open until the caller closes it. The listeners receive only the Button view.
     */
    public static void showViewButtonsDialog(Context context, View view, int title, String msg, View.OnClickListener listener1, View.OnClickListener listener2) {
        try {
            final AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setView(view);
            ad.setTitle(title);

            // A null or empty msg is left out, so only the title and the view are shown.
            if (msg != null && !msg.isEmpty()) {
                ad.setMessage(msg);
            }

            ad.setPositiveButton(context.getResources().getString(R.string.confirm), null);
            ad.setNegativeButton(context.getResources().getString(R.string.cancel), null);
            ad.setCancelable(false);

            final AlertDialog dialog = ad.create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button b1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button b2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    // Passing a null listener here removes the button's click handling altogether,
                    // so that button then does nothing when pressed.
                    b1.setOnClickListener(listener1);
                    b2.setOnClickListener(listener2);
                }
            });
            dialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * Built like showViewButtonsDialog, but instead of setting click listeners it hands the dialog
     * and both buttons to the caller's listener once shown. The caller then owns the click
     * behaviour and the dismissal. The dialog is not cancelable, so only the caller's code can
     * close it.
     */
    public static void showPermanentAlert(Context context, View view, int title, String msg, PageUtil.OnPermanentAlertListener listener) {
        try {
            final AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setView(view);
            ad.setTitle(title);

            if (msg != null && !msg.isEmpty()) {
                ad.setMessage(msg);
            }

            ad.setPositiveButton(context.getResources().getString(R.string.confirm), null);
            ad.setNegativeButton(context.getResources().getString(R.string.cancel), null);
            ad.setCancelable(false);

            final AlertDialog dialog = ad.create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button b1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button b2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    listener.onShow(dialogInterface, b1, b2);
                }
            });
            dialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * The same as showToastShort, but with LENGTH_LONG and a cancel after 4000 ms. It likewise
     * needs a thread with a Looper for the Handler.
     */
    public static void showToastLong(Context context, String msg) {
        try {
            final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 4000);
        } catch (Exception e) {
        }
    }

    /**
     * For DIP units, applyDimension multiplies by the display density, and the cast truncates the
     * result. For example, 40dp at density 2.75 is 110px, and 15dp at 2.75 is 41.25, which becomes
     * 41.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Divides by the display density and truncates toward zero. For example, 301px at density 2.0
     * is 150.5, which becomes 150dp.
     */
    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Has the shape of DialogInterface.OnClickListener, so showMessageDialog's button lambda can
     * forward to it.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Resolves the resource before delegating. An unknown id throws Resources.NotFoundException to
     * the caller, since neither method here catches it.
     */
    public static void showMessageResDialog(Context ctx, int resId) {
        showMessageDialog(ctx, ctx.getString(resId));
    }

    /**
     * The title and message are resource ids. An optional custom view goes into the body. The
     * positive button always exists, while the negative button is added only when listener2 is
     * non-null. The dialog is not cancelable.
     */
    public static void showViewActionDialog(Context ctx, View cusView, int title, int msg
            , DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(ctx);
            if (cusView != null) {
                ad.setView(cusView);
            }
            ad.setTitle(title);
            ad.setMessage(msg);
            ad.setPositiveButton(ctx.getResources().getString(R.string.confirm), listener1);

            if (listener2 != null) {
                ad.setNegativeButton(ctx.getResources().getString(R.string.cancel), listener2);
            }
            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {

        }
    }

    /**
     * Like showViewActionDialog, but the button labels come from okBtnStr and cancelBtnStr. A msg
     * of 0 means no message, since 0 is never a valid resource id. Every id is resolved through
     * getString, so an unknown id throws inside the try and the dialog is not shown.
     */
    public static void showResourceActionDialog(Context ctx, View cusView, int title, int msg
            , DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2, int okBtnStr, int cancelBtnStr) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(ctx);
            if (cusView != null) {
                ad.setView(cusView);
            }
            ad.setTitle(ctx.getResources().getString(title));
            if (msg != 0) {
                ad.setMessage(ctx.getResources().getString(msg));
            }
            ad.setPositiveButton(ctx.getResources().getString(okBtnStr), listener1);

            if (listener2 != null) {
                ad.setNegativeButton(ctx.getResources().getString(cancelBtnStr), listener2);
            }
            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {

        }
    }


    /**
     * The title is a resource id, and a null or empty msg is left out, so the dialog can show only
     * the title, the view and the buttons.
     */
    public static void showTitledActionDialog(Context ctx, View cusView, int title, String msg
            , DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(ctx);
            if (cusView != null) {
                ad.setView(cusView);
            }
            ad.setTitle(title);

            if (msg != null && !msg.isEmpty()) {
                ad.setMessage(msg);
            }

            ad.setPositiveButton(ctx.getResources().getString(R.string.confirm), listener1);

            if (listener2 != null) {
                ad.setNegativeButton(ctx.getResources().getString(R.string.cancel), listener2);
            }

            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {

        }
    }

    /**
     * Only a null msg is skipped here. An empty string is still passed to setMessage, unlike in
     * showTitledActionDialog. The button labels come from yesRes and noRes, and the negative
     * button is added only when listener2 is given.
     */
    public static void showTitledResourceDialog(Context ctx, View cusView, int title, String msg, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2, int yesRes, int noRes) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(ctx);
            if (cusView != null) {
                ad.setView(cusView);
            }
            ad.setTitle(ctx.getResources().getString(title));

            if (msg != null) {
                ad.setMessage(msg);
            }

            ad.setPositiveButton(ctx.getResources().getString(yesRes), listener1);

            if (listener2 != null) {
                ad.setNegativeButton(ctx.getResources().getString(noRes), listener2);
            }

            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {

        }
    }

    /**
     * Uses the platform AlertDialog.Builder, not the androidx one. The title is a String that is
     * skipped when null or empty, while msg is a resource id that is always set.
     */
    public static void showBuilderDialog(Context ctx, View cusView, String title, int msg, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        try {
            AlertDialog.Builder ad = new AlertDialog.Builder(ctx);

            if (cusView != null) {
                ad.setView(cusView);
            }

            if (title != null && !title.isEmpty()) {
                ad.setTitle(title);
            }
            ad.setMessage(msg);
            ad.setPositiveButton(ctx.getResources().getString(R.string.confirm), listener1);

            if (listener2 != null) {
                ad.setNegativeButton(ctx.getResources().getString(R.string.cancel), listener2);
            }
            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {

        }
    }

    /**
     * Taking a Spanned keeps styling spans, such as those produced by Html.fromHtml, in the
     * message. The title and the message are each optional.
     */
    public static void showSpannedDialog(Context ctx, View cusView, String title, Spanned msg, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(ctx);

            if (cusView != null) {
                ad.setView(cusView);
            }

            if (title != null && !title.isEmpty()) {
                ad.setTitle(title);
            }

            if (msg != null) {
                ad.setMessage(msg);
            }

            ad.setPositiveButton(ctx.getResources().getString(R.string.confirm), listener1);

            if (listener2 != null) {
                ad.setNegativeButton(ctx.getResources().getString(R.string.cancel), listener2);
            }

            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {

        }
    }

    /**
     * Both the title and the message are dropped when null or empty. The confirm button is always
     * present, and the cancel button appears only with listener2.
     */
    public static void showTitledMessageDialog(Context ctx, View cusView, String title, String msg, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(ctx);

            if (cusView != null) {
                ad.setView(cusView);
            }

            if (title != null && !title.isEmpty()) {
                ad.setTitle(title);
            }

            if (msg != null && !msg.isEmpty()) {
                ad.setMessage(msg);
            }

            ad.setPositiveButton(ctx.getResources().getString(R.string.confirm), listener1);

            if (listener2 != null) {
                ad.setNegativeButton(ctx.getResources().getString(R.string.cancel), listener2);
            }

            ad.setCancelable(false);
            ad.show();
        } catch (Exception e) {

        }
    }

    /**
     * No buttons are added, so the dialog is cancelable and closes only by the back key or an
     * outside touch. If both strings are null or empty, an empty dialog is shown.
     */
    public static void showInfoDialog(Context ctx, String title, String msg) {
        try {
            androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(ctx);

            if (title != null && !title.isEmpty()) {
                ad.setTitle(title);
            }

            if (msg != null && !msg.isEmpty()) {
                ad.setMessage(msg);
            }

            ad.setCancelable(true);
            ad.show();
        } catch (Exception e) {

        }
    }

    /**
     * Uses alert_dialog_custom_1 when no view is given and applies no tint. The height is 30% of
     * the screen. Neither cancel setting is changed, so the Dialog defaults decide whether back
     * and outside touches close it.
     */
    public static void showCustomViewDialogAlt(Activity mContext, View customView, int titleResId, int cofResId, int canResId
            , OnClickListener onClickListener1, OnClickListener onClickListener2) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_dialog_custom_1, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This uses the same 30% height arithmetic as showCustomTextDialog. For example, a
            // 2400px-tall screen gives a 720px window.
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), (int) (height.getValue() * 0.3));

            TextView title = (TextView) customView.findViewById(R.id.content);

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            title.setText(titleResId);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * The content view, tinted along with its divider, receives contentMsg. The button labels are
     * resource ids. The window is the usual width, with a height of 30% of the screen.
     */
    public static void showCustomStringDialog(Activity mContext, View customView, String title, String contentMsg, int cofResId, int canResId
            , OnClickListener onClickListener1, OnClickListener onClickListener2) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_dialog_custom, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), (int) (height.getValue() * 0.3));

            TextView content = (TextView) customView.findViewById(R.id.content);
            View titleHr = customView.findViewById(R.id.content_hr);

            if (content != null) {
                content.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            content.setText(contentMsg);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {

        }
    }

    /**
     * The content text is given as a resource id. When onClickListener2 is null the cancel view is
     * hidden, which turns this into a single-button notice. The height wraps the content.
     */
    public static void showCustomButtonDialog(Activity mContext, View customView, int contentStr, int cofResId, int canResId
            , OnClickListener onClickListener1, OnClickListener onClickListener2) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_dialog_custom, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) customView.findViewById(R.id.content);
            View titleHr = customView.findViewById(R.id.content_hr);

            if (title != null) {
                title.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            title.setText(contentStr);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            // Hiding the cancel view only when there is no listener means a caller who wants a
            // plain closing cancel button must pass a listener, even an empty one.
            if (onClickListener2 == null) {
                cancelBtn.setVisibility(View.GONE);
            }

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Uses alert_login for title and content, both from resource ids. Confirm does not dismiss.
     * Instead it passes the Dialog and the button's root view to onClickListener1, which is
     * invoked without a null check and so is required. The cancel view is hidden without
     * onClickListener2.
     */
    public static void showLoginDialog(Activity mContext, View customView, int titleStr, int contentStr, int cofResId, int canResId
            , OnCusAlertConfirmListener onClickListener1, OnClickListener onClickListener2) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_login, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) customView.findViewById(R.id.title);
            View titleHr = customView.findViewById(R.id.title_hr);

            if (title != null) {
                title.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            TextView content = (TextView) customView.findViewById(R.id.content);

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            title.setText(titleStr);

            content.setText(contentStr);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v.getRootView() is the window's top view, and its tree contains the inflated
                    // layout. This lets the callback find input fields with findViewById.
                    onClickListener1.onConfirmClick(dialog, v.getRootView());
                }
            });

            if (onClickListener2 == null) {
                cancelBtn.setVisibility(View.GONE);
            }

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * The same as showLoginDialog, except that the content is a String. A null content keeps the
     * text defined in the alert_login layout.
     */
    public static void showLoginTextDialog(Activity mContext, View customView, int titleStr, String contentMsg, int cofResId, int canResId
            , OnCusAlertConfirmListener onClickListener1, OnClickListener onClickListener2) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_login, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) customView.findViewById(R.id.title);
            View titleHr = customView.findViewById(R.id.title_hr);

            if (title != null) {
                title.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            TextView content = (TextView) customView.findViewById(R.id.content);

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            title.setText(titleStr);

            if (contentMsg != null) {
                content.setText(contentMsg);
            }

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener1.onConfirmClick(dialog, v.getRootView());
                }
            });

            if (onClickListener2 == null) {
                cancelBtn.setVisibility(View.GONE);
            }

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Inflates alert_dialog_custom when no view is given, and puts contentMsg into the content
     * view. The tint goes to the title when one exists and to the content otherwise. The cancel
     * view is hidden without onClickListener2.
     */
    public static void showTitledContentDialog(Activity mContext, View customView, String contentMsg, int cofResId, int canResId
            , OnClickListener onClickListener1, OnClickListener onClickListener2) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_dialog_custom, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            // The title and both divider lookups only steer the tint and may be missing. The
            // content view, however, is written without a guard further down, so it must exist.
            TextView titleView = (TextView) customView.findViewById(R.id.title);
            View titleHr = customView.findViewById(R.id.title_hr);

            final TextView content = (TextView) customView.findViewById(R.id.content);
            View contentHr = customView.findViewById(R.id.content_hr);

            // Layouts without a title view get the highlight colour on the content instead
            if (titleView == null) {
                if (content != null) {
                    content.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
                }

                if (contentHr != null) {
                    contentHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
                }
            } else {
                titleView.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
                if (titleHr != null) {
                    titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
                }
            }

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            content.setText(contentMsg);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            if (onClickListener2 == null) {
                cancelBtn.setVisibility(View.GONE);
            }

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * The same setup as showLoginTextDialog, but the Dialog is returned so the caller can dismiss
     * it later, for example from an asynchronous login result. The Dialog is created before the
     * try, so its constructor failing reaches the caller.
     */
    public static Dialog createLoginDialog(Activity mContext, View customView, int titleStr, String contentStr, int cofResId, int canResId
            , OnCusAlertConfirmListener onClickListener1, OnClickListener onClickListener2) {

        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_login, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        Dialog dialog = new Dialog(mContext);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) customView.findViewById(R.id.title);
            View titleHr = customView.findViewById(R.id.title_hr);

            if (title != null) {
                title.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            TextView content = (TextView) customView.findViewById(R.id.content);

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            title.setText(titleStr);

            if (contentStr != null) {
                content.setText(contentStr);
            }

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener1.onConfirmClick(dialog, v.getRootView());
                }
            });

            if (onClickListener2 == null) {
                cancelBtn.setVisibility(View.GONE);
            }

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
        }

        // The dialog is returned even when setup failed in the catch. In that case it may never
        // have been shown, which the caller can check with isShowing().
        return dialog;
    }

    /**
     * The same as showCustomButtonDialog, with an added OnCancelListener. The buttons call
     * dismiss, not cancel, so onCancelListener fires only when the dialog is cancelled, for
     * example by the back key, and never after a button click.
     */
    public static void showCancelableDialog(Activity mContext, View customView, int contentStr, int cofResId, int canResId
            , OnClickListener onClickListener1, OnClickListener onClickListener2, final DialogInterface.OnCancelListener onCancelListener) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_dialog_custom, null);
        }

        ValueHolder<Integer> width = new ValueHolder<>(0);
        ValueHolder<Integer> height = new ValueHolder<>(0);

        PageUtil.getScreenSize(mContext, width, height);

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(width.getValue() - PageUtil.dpToPx(mContext, 40), ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView title = (TextView) customView.findViewById(R.id.content);
            View titleHr = customView.findViewById(R.id.content_hr);

            if (title != null) {
                title.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            final TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            confirmBtn.setText(cofResId);
            cancelBtn.setText(canResId);
            title.setText(contentStr);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            if (onClickListener2 == null) {
                cancelBtn.setVisibility(View.GONE);
            }

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            // A null listener here simply clears any cancel callback.
            dialog.setOnCancelListener(onCancelListener);

            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Accepts any Context, and skips the screen-size lookup in favour of a fixed 240 by 142dp
     * window. The cancel view is always visible and runs onClickListener2 when given, and both
     * buttons dismiss after their listener.
     */
    public static void showContextDialog(Context mContext, View customView, String contentStr, int cofResId, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {
        if (customView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            customView = inflater.inflate(R.layout.alert_dialog_custom, null);
        }

        try {
            Dialog dialog = new Dialog(mContext);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This uses this class's own dpToPx. For example, at density 2.0 the window is 480 by
            // 284px, whatever the screen size.
            dialog.getWindow().setLayout(dpToPx(mContext, 240), dpToPx(mContext, 142));

            TextView title = (TextView) customView.findViewById(R.id.content);
            View titleHr = customView.findViewById(R.id.content_hr);

            if (title != null) {
                title.setTextColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            if (titleHr != null) {
                titleHr.setBackgroundColor(PageUtil.getColorCompat(mContext, R.color.colorOrange_4));
            }

            TextView confirmBtn = (TextView) dialog.findViewById(R.id.confirm);
            TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);

            // The cancel label stays as the layout defines it.
            confirmBtn.setText(cofResId);
            title.setText(contentStr);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener1 != null) {
                        onClickListener1.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener2 != null) {
                        onClickListener2.onClick(v);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * y, m and d go straight into DatePicker.init, so m must already be 0-based, with 0 meaning
     * January. For example, to open on 15 March 2024, pass 2024, 2, 15. Nothing is wrapped in a
     * try, so failures reach the caller. confirmListener is invoked without a null check and is
     * required.
     */
    public static void showDatePickerDialog(Context context, int y, int m, int d, @Nullable DatePicker.OnDateChangedListener dateChangedListener, final OnDatePickerListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dateView = inflater.inflate(R.layout.layout_datepicker, null);
        final DatePicker dp = (DatePicker) dateView.findViewById(R.id.date_picker);
        // In spinner mode this hides the calendar panel next to the spinners. The mode itself
        // comes from the inflated layout.
        dp.setCalendarViewShown(false);
        dp.init(y, m, d, dateChangedListener);

        builder.setView(dateView);

        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker is handed over before the builder's button handling dismisses
                        // the dialog, so the listener can still read its values.
                        confirmListener.onPosClick(dialog, which, dp);
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel, unlike dismiss, would also fire an OnCancelListener, although
                        // none is set on this dialog.
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Parses the year, month and day from strings. Any part that fails CommonUtil.isNumeric falls
     * back to the current date from TimeUtil, so each part falls back on its own. The result opens
     * the platform DatePickerDialog, which reports its choice through dateSetListener.
     */
    public static void showDatePickerPlain(Context context, String selectedYear, String selectedMonth, String selectedDay, @Nullable DatePickerDialog.OnDateSetListener dateSetListener) {
        Date nowDate = new Date();
        int year = CommonUtil.isNumeric(selectedYear) ? Integer.parseInt(selectedYear) : TimeUtil.getYear(nowDate);
        int month = CommonUtil.isNumeric(selectedMonth) ? Integer.parseInt(selectedMonth) : TimeUtil.getMonth(nowDate);
        // The month is taken as 1-based and shifted for DatePickerDialog. For example, "3" becomes
        // 2, which is March. The same subtraction is applied to the TimeUtil fallback, while the
        // day is left unchanged because days are already 1-based.
        month -= 1;
        int day = CommonUtil.isNumeric(selectedDay) ? Integer.parseInt(selectedDay) : TimeUtil.getDayOfMonth(nowDate);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateSetListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Parses the strings with the same fallbacks as showDatePickerPlain, then builds the picker
     * dialog from showDatePickerDialog so the caller gets the DatePicker through confirmListener.
     */
    public static void showDatePickerWithCallback(Context context, String selectedYear, String selectedMonth, String selectedDay, @Nullable DatePicker.OnDateChangedListener dateChangedListener, final OnDatePickerListener confirmListener) {
        Date nowDate = new Date();
        // Each part is checked on its own. For example, given "2023", "abc" and "9" with the
        // current month being July, y is 2023, m becomes 6 after the shift below, and d is 9.
        int y = CommonUtil.isNumeric(selectedYear) ? Integer.parseInt(selectedYear) : TimeUtil.getYear(nowDate);
        int m = CommonUtil.isNumeric(selectedMonth) ? Integer.parseInt(selectedMonth) : TimeUtil.getMonth(nowDate);
        m -= 1; //這邊要從0開始
        int d = CommonUtil.isNumeric(selectedDay) ? Integer.parseInt(selectedDay) : TimeUtil.getDayOfMonth(nowDate);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dateView = inflater.inflate(R.layout.layout_datepicker, null);
        final DatePicker dp = (DatePicker) dateView.findViewById(R.id.date_picker);
        dp.setCalendarViewShown(false);
        dp.init(y, m, d, dateChangedListener);

        builder.setView(dateView);

        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmListener.onPosClick(dialog, which, dp);
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Like showToastShort, but str is a string resource id passed to Toast.makeText(Context, int,
     * int). An unknown id throws Resources.NotFoundException inside the try, so no toast appears.
     */
    public static void showToastResource(Context context, int resId, int str, DialogInterface.OnClickListener listener) {
        try {
            final Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            toast.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 2000);
        } catch (Exception e) {
        }
    }

}
