/*
 * Application used in tests that prepares the host (server, settings, services) before the app's
 * own onCreate.
 */
package com.util.sys;

import host.Host;

/** Robolectric runs this in place of GlobalApplication (by its name): the host is set up before the app starts. */
public class TestGlobalApplication extends GlobalApplication {

    @Override
    public void onCreate() {
        Host.setUp(this);
        super.onCreate();
    }
}
