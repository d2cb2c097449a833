/*
 * Reads Robolectric's record of shown dialogs to tell the request tests which message alerts
 * appeared and whether a progress dialog is still up.
 */
package app.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the request tests share: the message alerts shown. */
public final class NetSupport {

    private NetSupport() {
    }


    /** The messages of the message alerts shown so far (loading dialogs left out), oldest first. */
    public static List<String> alerts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is itself an AlertDialog, so it has to be excluded explicitly.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                // String.valueOf turns a missing message into "null" instead of failing.
                out.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
            }
        }
        return out;
    }

    /** The message of the latest alert, or null. */
    public static String lastAlert() {
        List<String> all = alerts();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Whether a loading dialog is still showing. */
    public static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The record also keeps dismissed dialogs, so only a dialog still showing counts.
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }
}
