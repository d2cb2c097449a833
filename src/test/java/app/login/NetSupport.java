package app.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.enums.LoginType;
import com.galmebex.udntickets.interfaces.LoginListener;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.rtn.RtnLogin;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** What the request tests share: the started app, a logged-in account, and the message alerts shown. */
public final class NetSupport {

    private NetSupport() {
    }


    /** Logs the account in once through the app's own LoginRequest and waits for the stored login. */
    public static void login(MainActivity activity, String account, String password) {
        boolean[] done = {false};
        new LoginRequest(activity, LoginType.Web, account, password, "", "", "", false, new LoginListener() {
            public void onLoginCompleted(LoginItem login) { done[0] = true; }
            public void onLoginFailed(boolean isLogined) { throw new AssertionError("login failed: " + alerts()); }
            public void onOpenBrowser(RtnLogin rtn) { }
            public void onOpenBUFbBrowser(RtnLogin rtn, ParamFbUnregistered p) { }
            public void onModifyMem(RtnLogin rtn, String memId, String memPwd) { }
            public void onOpenFbBrowser(ParamFbUnregistered p) { }
            public void onFbLoginCompleted(LoginItem login) { }
        });
        Host.waitFor(() -> done[0]);
    }

    /** The messages of the message alerts shown so far (loading dialogs left out), oldest first. */
    public static List<String> alerts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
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
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }
}
