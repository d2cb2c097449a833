/*
 * Started-and-bound service that relays screen-off, screen-on, user-present and boot-completed
 * broadcasts to one listener. A client binds with LockServiceConnection, whose onServiceConnected
 * casts the binder to LocalBinder, reaches this instance and installs its listener. onStartCommand
 * registers a fresh ScreenReceiver, so the service must also be started for any event to arrive.
 * Events that come before a listener is set are dropped by the null checks, and onDestroy
 * unregisters the receiver.
 */
package com.galmebex.udntickets.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

public class LockService extends Service {

    private BroadcastReceiver screenReceiver;

    /**
     * Millisecond units as long: MINUTE_MILLIS is 60 * 1000 = 60000 and DAY_MILLIS is 24 * 60 *
     * 60000 = 86400000.
     */
    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;


    /**
     * Read by ScreenReceiver on each broadcast; null until a bound client sets it.
     */
    private OnScreenReceiverListener listener;

    public void setListener(OnScreenReceiverListener listener) {
        this.listener = listener;
    }

    public interface OnScreenReceiverListener {
        void onScreenOff();

        void onScreenOn();

        void onUnlock();

        void onBootComplete();
    }



    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Created with the service object, before onBind can run, so onBind returns this one instance
     * to every client.
     */
    private LocalBinder binder = new LocalBinder();

    /**
     * The cast to this class in onServiceConnected only succeeds for a client in the same process,
     * since a remote client receives a proxy, not a LocalBinder.
     */
    public class LocalBinder extends Binder {
        public LockService getService() {
            return LockService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //unregisterReceiver广播
        if (null != screenReceiver) {
            unregisterReceiver(screenReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //动态注册广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // onStartCommand runs on every startService call; removing the previous receiver first
        // keeps one registered, so each broadcast reaches the listener once.
        if (null != screenReceiver) {
            unregisterReceiver(screenReceiver);
        }
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Carries the listener until the connection completes, then hands it to the service.
     */
    public static class LockServiceConnection implements ServiceConnection {

        private OnScreenReceiverListener listener;

        public LockServiceConnection (OnScreenReceiverListener listener){
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // After a disconnect the service keeps this listener, since onServiceDisconnected does
            // not clear it.
            LockService.LocalBinder lockBinder = (LockService.LocalBinder) iBinder;
            LockService lockService = lockBinder.getService();
            lockService.setListener(listener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }

    //在service中创建一个broadcastreceiver的内部类
    public class ScreenReceiver extends BroadcastReceiver {
        /**
         * Non-static inner class, so onReceive reads the service's listener field at delivery time
         * and a later setListener takes effect without re-registering.
         */
        public ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            //判断是否为关屏状态
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (null != listener) {
                    listener.onScreenOff();
                }
                //判断是否为开屏状态
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (null != listener) {
                    listener.onScreenOn();
                }
                //判断是否解锁
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                if (null != listener) {
                    listener.onUnlock();
                }
            }else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                // Any action other than these four falls through with no callback.
                if (null != listener) {
                    listener.onBootComplete();
                }
            }
        }
    }
}
