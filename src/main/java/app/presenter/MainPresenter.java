/*
 * Backs the main activity: on creation it reads the launch intent's extras and deep link, then
 * asks the view for permissions. It keeps the application's current-activity record pointing at
 * this activity from construction until destroy, and returns a direct url found in the extras
 * through the caller's ValueHolder.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.view.MainView;
import com.util.common.PageUtil;
import com.util.fcm.MyFcmListenerService;
import com.util.sys.GlobalApplication;

import app.ad.AdFragment;
import app.util.ValueHolder;

public class MainPresenter {

    private MainActivity activity;
    private MainView view;
    private String deepLinkKey;
    public GlobalApplication application;


    public MainPresenter(MainActivity activity){
        this.activity = activity;
        this.view = activity;
        // The cast requires the application context to be a GlobalApplication, and this activity
        // becomes the current one at once.
        this.application = (GlobalApplication) activity.getApplicationContext();
        application.setCurrentActivity(activity);
    }

    private void clearCurrentActivity() {
        Activity currentActivity = application.getCurrentActivity();
        // The record is cleared only if it still names this activity, so a newer activity
        // registered since is left in place.
        if (this.activity.equals(currentActivity)) application.setCurrentActivity(null);
    }




    private void handleIntentExtras(Intent intent, ValueHolder<String> directURL) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            if (intent.hasExtra(AdFragment.directUrlKey)) {
                // The holder changes only when the extra is present; a present key with a null
                // value yields the empty default.
                directURL.setValue(extras.getString(AdFragment.directUrlKey, ""));
            }

            if (intent.hasExtra("is_noti")) {
                boolean isNoti = extras.getBoolean("is_noti", false);
                // Notifications are cancelled only when is_noti is present and true.
                if (isNoti)
                    MyFcmListenerService.cancelAllNotifications(this.activity);
            }
        }

    }

    private void handleDeepLink(Intent targetIntent) {
        String action = targetIntent.getAction();
        Uri data = targetIntent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // Only ACTION_VIEW intents with data count; the view gets the uri's last path segment,
            // so a path /event/123 gives 123.
            String deepLink = data.getLastPathSegment();

            view.showDeepLink(deepLink);
        }
    }

    public void onCreate(String deepLinkKey, ValueHolder<String> directURL) {

        this.deepLinkKey = deepLinkKey;


        activity.checkGoogleService();
        PageUtil.checkAlwaysFinishActivities(activity);
        handleIntentExtras(activity.getIntent(), directURL);
        handleDeepLink(activity.getIntent());
        view.requestPermission(); // permission

    }


    public void onNewIntent(Intent intent) {
        // A new intent's direct url lands in a holder that is not kept, so only its notification
        // flag has an effect here.
        handleIntentExtras(intent, new ValueHolder<>(""));
    }

    public void onDestroy(){
        clearCurrentActivity();
    }

    public void onResume(){
    }
    public void onPause(){
    }

    public void onStop(){}
    public void onStart(){}
    public void onScreenOn(){}
    public void onScreenOff(){}

    /**
     * Drops the references to the activity once it is destroyed.
     */
    public void release(){
        activity = null;
        view = null;
    }
}
