/*
 * Registers a receiver for the push action while the activity is resumed and removes it on pause,
 * so only the screen in front gets pushed messages.
 */
package com.galmebex.udntickets.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.util.fcm.MyFcmListenerService;

/**
 * Receives the push messages that MyFcmListenerService broadcasts while this activity is in the
 * foreground: the message body is kept in receivedData and onRecFCM is called.
 */
public abstract class BaseRecActivity extends BaseActivity {

    public static final String ACTION_PUSH_MESSAGE = "com.galmebex.udntickets.ACT_PUSH_MESSAGE";

    /**
     * Being static, the last message body is shared by every subclass and outlives the activity. A
     * broadcast without the body extra sets it to null.
     */
    public static String receivedData = "";

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            receivedData = intent.getStringExtra(MyFcmListenerService.BODY_KEY);
            onRecFCM();
        }
    };

    public abstract void onRecFCM();

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ACTION_PUSH_MESSAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver registered at runtime must state whether it is exported;
            // not exported limits it to broadcasts from this app.
            registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(pushReceiver);
    }
}
