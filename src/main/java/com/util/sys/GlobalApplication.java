/*
 * Application that records the device locale as language_country when it starts and on every
 * configuration change, and saves it through SysPrefer.setSysLang. It also holds process-wide
 * static flags for the locale lock, foreground visibility and screen-off state, plus the activity
 * that is currently set.
 */
package com.util.sys;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import application.BaseApplication;

import java.util.Locale;

/**
 * Global Application
 */
public class GlobalApplication extends BaseApplication {

	/**
	 * Empty until onCreate runs; then it holds, for example, "zh_TW", or "en_" for a locale with
	 * no country.
	 */
	public static String currentLocale = "";
	/**
	 * lockLocale and unlockLocale only flip this flag; other code reads it through isLocaleLocked.
	 */
	private static boolean localeLocked = false;
	private Activity currentActivity;
    private boolean active;

    public static void lockLocale() {
        // lock current locale
        localeLocked = true;
    }

    public static void unlockLocale() {
        // 解鎖
        localeLocked = false;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public static boolean isLocaleLocked() {
        return localeLocked;
    }

    /**
     * Set only by the static hooks below; a resume clears screenIsOff because an activity in the
     * foreground means the screen is on.
     */
    private static boolean activityVisible = false;
    private static boolean screenIsOff = false;

    /**
     * Called by every BaseActivity in onResume: an activity of the app is in the foreground.
     */
    public static void activityResumed() {
        activityVisible = true;
        screenIsOff = false;
    }

    /**
     * Called by every BaseActivity in onPause.
     */
    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Called when LockService reports that the screen went off.
     */
    public static void screenOff() {
        screenIsOff = true;
    }

    public static String getCurrentLocale() {
		return currentLocale;
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Locale locale;
        // From Android N on, the first entry of the locale list is the user's top preference;
        // older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = newConfig.getLocales().get(0);
		} else {
			locale = newConfig.locale;
		}

        // Example: Locale zh-TW gives "zh" + "_" + "TW" = "zh_TW", which is cached here and saved
        // to preferences.
        currentLocale = locale.getLanguage() + "_" + locale.getCountry();
        SysPrefer.setSysLang(this, currentLocale);
	}

	@Override
	public void onCreate() {
		super.onCreate();

        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

		// Derived the same way as in onConfigurationChanged, but from the process default locale,
		// so the value is set before any configuration change arrives.
		currentLocale = locale.getLanguage() + "_" + locale.getCountry();
        SysPrefer.setSysLang(this, currentLocale);
	}
}
