/*
 * Drives MainActivity under Robolectric by clicking tab views, sending back-key events and
 * broadcasting screen-off, screen-on and push intents. Each test then asserts on the top
 * back-stack fragment, the URL its web view posted, dialogs, toasts, and started or stopped
 * services. The helpers share the controller and activity fields that open() sets, so open() must
 * run before top(), tap(), back() or postedPage(). Every action is followed by Host.idle() before
 * anything is read. The Watched subclass records the order of the screen and push callbacks for
 * the service and push tests.
 */
package com.galmebex.udntickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.BaseRecActivity;
import com.galmebex.udntickets.service.LockService;
import com.util.fcm.MyFcmListenerService;
import com.util.sys.GlobalApplication;
import com.util.sys.SysPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.login2.LoginFragment;
import app.rwd.RwdFragment;
import app.util.DeviceIdentifier;
import host.Host;
import host.PostingWebView;

/** The main screen: its start, the tab bar, the back key, the screen service and pushes into the open app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can take the same activity that open() started through later lifecycle steps:
     * pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.idle();
        return activity;
    }

    private Fragment top() {
        return activity.getTopBackStackFragment();
    }

    /** The page the shown web page POSTed to, without its query (the query carries a per-request number). */
    private String postedPage() {
        // The cast throws if the top fragment is not an RwdFragment, so call this only while a web
        // page is on top.
        return page(((PostingWebView) Shadow.extract(((RwdFragment) top()).webView)).getPostedUrl());
    }

    private static String page(String url) {
        // split takes a regex, so the question mark is escaped; the part before it is kept, so
        // "a/b.aspx?x=1" gives "a/b.aspx", and a URL without a query comes back whole.
        return url.split("\\?")[0];
    }

    private void tap(int tabId) {
        activity.findViewById(tabId).performClick();
        Host.idle();
    }

    private void back() {
        // Calls onKeyDown directly with a back-key down event, so the activity's own key handling
        // chooses between web history, the fragment stack and the quit dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    private static String dialogText(Dialog dialog) {
        // Works only for dialogs whose layout has an R.id.content text view, as both the update
        // prompt and the quit prompt do here.
        return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void startShowsTheHomePageAndTheTabBar() {
        open();

        // The first service started must be LockService, and once setup has run the application
        // must report this activity as current.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(activity, ((GlobalApplication) app).getCurrentActivity());

        assertEquals(page(Api.getUtk0101Url(activity)), postedPage());
        // The home page is not one of the bar's tabs: its fragment reports tab index -1, while all
        // the tab labels are still shown.
        assertEquals(-1, ((RwdFragment) top()).getTabIndex());
        // Texts are collected from the root view in view order, so this fixes both the labels and
        // their order.
        assertEquals("[返回, 最新消息, 快速購票, 我的票券, 會員登入]", Host.texts(activity.findViewById(R.id.tabBack).getRootView()).toString());

        // Play services are absent here: the update prompt shows over the home page.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.app_update_google_service), dialogText(prompt));
    }

    @Test
    public void withoutAnAndroidIdTheHomePageStillOpens() {
        // Both the system ANDROID_ID and the static DeviceIdentifier.deviceUuid are nulled, so
        // neither can supply an id when the activity opens.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        DeviceIdentifier.deviceUuid = null;
        open();
        assertEquals(page(Api.getUtk0101Url(activity)), postedPage());
    }

    @Test
    public void aNewSystemLanguageIsStored() {
        // Copies the current configuration and changes only its locale; the application must store
        // the new language as language_COUNTRY, here "fr_FR".
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.FRANCE);
        app.onConfigurationChanged(config);
        assertEquals("fr_FR", SysPrefer.getSysLang(app));
    }

    @Test
    public void eachTabShowsItsPage() {
        open();
        // Label colour of the selected tab; unselected labels are expected in m_black.
        int selected = activity.getColor(R.color.colorBrown_1);

        tap(R.id.tabNews);
        assertEquals(page(Api.getUtk010105Url(activity)), postedPage());
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tabNews).findViewById(R.id.text)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.m_black), ((TextView) activity.findViewById(R.id.tabFBuy).findViewById(R.id.text)).getCurrentTextColor());
        // Advances 1300 ms after each tab that loads a page before the next tap; the tickets tab
        // below, which only toasts, needs no such wait.
        Host.idleFor(1300);

        tap(R.id.tabFBuy);
        assertEquals(page(Api.getUtk0222Url(activity)), postedPage());
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tabFBuy).findViewById(R.id.text)).getCurrentTextColor());
        Host.idleFor(1300);

        // Logged out, the tickets tab only asks to log in first; the next tab can be tapped at once.
        tap(R.id.tabTicket);
        assertEquals(activity.getString(R.string.login_fst_1), ShadowToast.getTextOfLatestToast());
        // The previous page stays on top, because the toast takes the place of navigation.
        assertEquals(page(Api.getUtk0222Url(activity)), postedPage());
        tap(R.id.tabLogin);
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void backWalksTheStackAndAtTheRootAsksToQuit() {
        open();
        tap(R.id.tabLogin);
        LoginFragment login = (LoginFragment) top();
        // forgot_pwd opens a web page over the login fragment, and that page becomes the top
        // fragment.
        login.rootView.findViewById(R.id.forgot_pwd).performClick();
        Host.idle();
        assertEquals(page(Api.getUtk010121Url(activity)), postedPage());

        // The page loads, then a link on it through the app's WebViewClient; back returns to the first page.
        RwdFragment web = (RwdFragment) top();
        String first = web.webView.getUrl();
        String second = Host.server.baseUrl() + "/application/UTK01/UTK010122_.aspx";
        // The client is called by hand in the order a WebView would call it: the first page
        // starts, the link is offered for override, then the second page starts, so back has a
        // page to return to.
        web.webViewClient.onPageStarted(web.webView, first, null);
        web.webViewClient.shouldOverrideUrlLoading(web.webView, second);
        web.webViewClient.onPageStarted(web.webView, second, null);
        assertEquals(second, web.webView.getUrl());
        back();
        assertSame(web, top());
        assertEquals(first, web.webView.getUrl());

        // With no page left to go back to, back leaves the web page for the login page under it.
        back();
        assertSame(login, top());

        // At the root of the stack, back shows the quit dialog instead of finishing; cancel closes
        // the dialog and leaves the activity running.
        back();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.is_quit), dialogText(quit));
        quit.findViewById(R.id.cancel).performClick();
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());

        back();
        // Confirm finishes the activity; destroying it must stop LockService and clear the
        // application's current activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(((GlobalApplication) app).getCurrentActivity());
    }

    /** MainActivity as the system runs it, noting the screen and push callbacks it gets. */
    public static class Watched extends MainActivity {
        /**
         * Each override appends its entry after super has handled the event, so the entries show
         * the order in which the callbacks arrived.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public void onScreenOn() {
            super.onScreenOn();
            seen.add("on");
        }

        @Override
        public void onScreenOff() {
            super.onScreenOff();
            seen.add("off");
        }

        @Override
        public void onRecFCM() {
            super.onRecFCM();
            // receivedData is the static field on BaseRecActivity that the push test also asserts
            // on.
            seen.add("push:" + receivedData);
        }
    }

    @Test
    public void screenOnAndOffReachTheActivity() {
        Watched watched = Robolectric.buildActivity(Watched.class).setup().get();
        Host.idle();

        // OFF is sent before ON, and each must reach the activity once, in that order.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Host.idle();
        assertEquals("[off, on]", watched.seen.toString());

        // a second start request to the running service: each broadcast still comes once
        LockService[] service = new LockService[1];
        app.bindService(new Intent(app, LockService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((LockService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        Host.idle();
        // A second onStartCommand with start id 2 on the running service; one "off" is still
        // expected afterwards, so a repeated start must not double the delivery.
        service[0].onStartCommand(new Intent(app, LockService.class), 0, 2);
        // Cleared so only the broadcast below is counted.
        watched.seen.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.idle();
        assertEquals("[off]", watched.seen.toString());
    }

    @Test
    public void pushReachesTheResumedActivityOnly() {
        ActivityController<Watched> controller = Robolectric.buildActivity(Watched.class).setup();
        Watched watched = controller.get();
        Host.idle();

        MyFcmListenerService.broadcastMessage(app, "New ticket", "T5001 is yours");
        Host.idle();
        // The push body must end up in BaseRecActivity.receivedData and in one "push:" entry.
        assertEquals("T5001 is yours", BaseRecActivity.receivedData);
        assertEquals("[push:T5001 is yours]", watched.seen.toString());

        // Once paused, the activity must not get pushes: seen keeps only the first entry.
        controller.pause();
        MyFcmListenerService.broadcastMessage(app, "Later", "not seen");
        Host.idle();
        assertEquals("[push:T5001 is yours]", watched.seen.toString());
    }
}
