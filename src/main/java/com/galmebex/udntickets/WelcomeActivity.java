/*
 * Splash screen that decides, once its layout is set, where to go next. Offline it opens
 * MainActivity straight away; online it asks AdChecker whether an ad is allowed and opens
 * AdActivity or MainActivity from the answer. Every route starts the next activity and finishes
 * this one. Meanwhile all keys are swallowed, so back cannot leave the splash early.
 */
package com.galmebex.udntickets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import app.login.AdChecker;
import app.util.CommonUtil;

import com.galmebex.udntickets.interfaces.ChkAdListener;
import com.util.common.PageUtil;

public class WelcomeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        context = this;

        handler = new Handler();
        // The check is posted to the main thread's queue, so even with delayMillis at 0 it runs
        // after onCreate returns, not inside it.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (CommonUtil.isNetworkConnected(getContext(WelcomeActivity.this))) {
                    startAdCheck(WelcomeActivity.this);
                } else {
                    navigateToMain(WelcomeActivity.this);
                }
            }
        }, delayMillis);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    private void checkAd() {
        // Only the allow flag from the listener decides between the ad screen and the main screen.
        new AdChecker(context, "", "", new ChkAdListener() {

            @Override
            public void onCompleted(boolean allow) {
                if (allow) {
                    navigateToAd(WelcomeActivity.this);
                } else {
                    navigateToMain(WelcomeActivity.this);
                }
            }
        });
    }


    private Context context;
    private Handler handler;
    private int delayMillis = 0;

    /**
     * Returns the context stored in onCreate; it is null before onCreate runs.
     */
    public static Context getContext(WelcomeActivity welcomeActivity) {
        return welcomeActivity.context;
    }

    public static void startAdCheck(WelcomeActivity welcomeActivity) {
        welcomeActivity.checkAd();
    }

    public static void navigateToMain(WelcomeActivity welcomeActivity) {
        welcomeActivity.openMainActivity();
    }

    public static void navigateToAd(WelcomeActivity welcomeActivity) {
        welcomeActivity.openAdActivity();
    }

    private void openAdActivity() {
        PageUtil.startActivityOfClass(this, AdActivity.class);
        finish();
    }

    private void openMainActivity() {
        PageUtil.startActivityOfClass(this, MainActivity.class);

        finish();
    }
}
