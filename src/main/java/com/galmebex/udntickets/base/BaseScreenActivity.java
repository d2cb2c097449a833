/*
 * Base activity that keeps LockService running from onCreate to onDestroy and stays bound to it
 * while started, through a connection built with this activity as its screen listener. Screen-off
 * events are reported to GlobalApplication; the screen-on, boot and unlock callbacks only request
 * garbage collection.
 */
package com.galmebex.udntickets.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galmebex.udntickets.service.LockService;
import com.util.sys.GlobalApplication;

public abstract class BaseScreenActivity extends BaseRecActivity implements LockService.OnScreenReceiverListener {
    private LockService.LockServiceConnection lockConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(getApplicationContext(), LockService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService(new Intent(getApplicationContext(), LockService.class));
    }

    @Override
    public void onScreenOff() {
        System.gc();
        GlobalApplication.screenOff();
    }

    @Override
    public void onScreenOn() {
         System.gc();

    }

    @Override
    public void onBootComplete() {
    	System.gc();
    }

    @Override
    public void onUnlock() {
    	System.gc();
    }

    @Override
    public void onStart() {
        super.onStart();
        lockConnection = new LockService.LockServiceConnection(this);
        bindService(new Intent(this, LockService.class), lockConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each onStart creates and binds a new connection, and each onStop unbinds the one from
        // the matching start. The null check covers a stop with no earlier start.
        if (lockConnection != null) {
          unbindService(lockConnection);
        }
    }

}
