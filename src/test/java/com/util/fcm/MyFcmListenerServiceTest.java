/*
 * Feeds MyFcmListenerService a RemoteMessage built from a bundle while MainActivity is running,
 * then checks the posted notification's title, text, channel id and channel name against
 * resources. It then sends the notification's content intent and takes the activity intent that
 * was started. That intent is handed to the running MainActivity through newIntent, after which no
 * notifications may remain.
 */
package com.util.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import host.Host;

/** A push message: its notification and the tap that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushShowsANotificationThatOpensTheApp() throws Exception {
        // The main screen starts first, so the tap's intent can be delivered to it with newIntent
        // instead of opening a second one.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();

        Bundle payload = new Bundle();
        payload.putString("from", "/topics/news");
        payload.putString("title", "New ticket");
        payload.putString("body", "Your ticket T5002 is waiting");
        payload.putString("web_url", "https://example.org/news/1");
        // The bundle becomes the message data; title and body must turn into the notification's
        // title and text.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(payload));
        Host.idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // One message must post exactly one notification.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("New ticket", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your ticket T5002 is waiting", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's channel id and the registered channel's name both come from string
        // resources.
        assertEquals(app.getString(R.string.channel_id), shown.getChannelId());
        assertEquals(app.getString(R.string.channel_name), manager.getNotificationChannel(app.getString(R.string.channel_id)).getName().toString());

        // The tap opens the main screen with is_noti, which clears the notifications.
        shown.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(MyFcmListenerService.IS_NOTI_KEY, false));
        // newIntent delivers the tap to the activity that is already open; it must then clear the
        // notifications.
        screen.newIntent(tap);
        Host.idle();
        assertEquals(0, notifications.size());
    }
}
