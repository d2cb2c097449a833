/*
 * Handles incoming Firebase Cloud Messaging messages for the app. onMessageReceived copies the
 * message's notification part and data part into string holders, with every value defaulting to an
 * empty string. It then posts a system notification and sends an app-wide broadcast, both built
 * from the data part's title and body. The notification opens MainActivity with IS_NOTI_KEY set.
 * Before the first post on Android 8.0 and later, the notification channel is registered and the
 * builder is tied to it. The static helpers let other components re-send a push broadcast or clear
 * every notification the app has posted.
 */
package com.util.fcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.util.BitmapHelper;
import app.util.ValueHolder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseRecActivity;
import com.util.common.PageUtil;

import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {
    private String TAG = "MyGcmListenerService";

    public static String TITLE_KEY = "title";
    public static String BODY_KEY = "body";

    /**
     * Boolean extra, set to true on the intent that launches MainActivity from a tapped
     * notification, so the activity can tell it was opened that way.
     */
    public static final String IS_NOTI_KEY = "is_noti";

    /**
     * Receivers registered for BaseRecActivity.ACTION_PUSH_MESSAGE read the title and body back
     * under TITLE_KEY and BODY_KEY. This is also how onMessageReceived forwards each message to
     * the running UI.
     */
    public static void broadcastMessage(Context context, String title, String body) {
        Intent intent = new Intent(BaseRecActivity.ACTION_PUSH_MESSAGE);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(BODY_KEY, body);
        context.sendBroadcast(intent);
    }

    /**
     * 清除所有notification
     */
    public static void cancelAllNotifications(Activity act) {
        // Any exception from getting the service or cancelling is swallowed, so callers never see
        // a failure from this call.
        try {
            NotificationManager manager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();// 清除所有Notification
        } catch (Exception e) {
        }
    }

    /**
     * 創建通知渠道
     */
    private void createNotificationChannel(NotificationManager manager, NotificationCompat.Builder builder) {
        // 兼容Android 8.0系統
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // The channel id read here is put both on the builder and on the channel, so the two
            // always match.
            String channelName = getString(R.string.channel_name);
            String channelDescription = getString(R.string.channel_description);
            String channelId = getString(R.string.channel_id);

            // Priority is set on the builder as well as through the channel importance below. Both
            // are raised to high.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setChannelId(channelId);

            // Creating a channel whose id already exists is allowed on every call. Android then
            // keeps the existing importance, lights and vibration settings, so changes to them
            // here reach only devices that do not have the channel yet.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription(channelDescription);

            channel.enableLights(true);     // 啟用指示燈
            channel.enableVibration(true);  // 啟用震動
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // The pattern is in milliseconds and alternates off and on: wait 100, vibrate 200,
            // wait 300, vibrate 400.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400});    // 設置震動模式

            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 當訊息來到就會執行這邊的function
     */
    @Override
    public void onMessageReceived(final RemoteMessage message) {

        // These holders stay empty unless the message carries a notification part.
        ValueHolder<String> notiTitle = new ValueHolder<>("");
        ValueHolder<String> notiBody = new ValueHolder<>("");
        extractNotification(message, notiTitle, notiBody);

        // The data holders start empty, so a missing key, a null data map or an empty data map all
        // leave "" in place.
        ValueHolder<String> dataTitle = new ValueHolder<>("");
        ValueHolder<String> dataBody = new ValueHolder<>("");
        ValueHolder<String> dataPushTime = new ValueHolder<>("");
        ValueHolder<String> dataWebUrl = new ValueHolder<>("");
        ValueHolder<String> dataProductId = new ValueHolder<>("");
        ValueHolder<String> dataPerformanceId = new ValueHolder<>("");
        ValueHolder<String> dataForcedPlay = new ValueHolder<>("");
        extractData(message, dataTitle, dataBody, dataPushTime, dataWebUrl, dataProductId, dataPerformanceId, dataForcedPlay);

        boolean isTopicMessage = message.getFrom().startsWith("/topics/");

        // The data part's title and body are what get shown and broadcast. A message with only a
        // notification part therefore produces a notification with an empty title and text.
        showNotification(dataTitle, dataBody);
        broadcastMessage(getBaseContext(), dataTitle.getValue(), dataBody.getValue());
    }

    private void showNotification(ValueHolder<String> notiTitle, ValueHolder<String> notiBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // With SINGLE_TOP, if MainActivity is already at the top of its task, that instance
        // receives the intent through onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(IS_NOTI_KEY, true);
        // Every notification uses request code 0 and an equal intent, because extras do not count
        // for equality. FLAG_ONE_SHOT lets the PendingIntent be sent only once; FLAG_IMMUTABLE is
        // required from Android 12 (targetSdk 31+).
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The builder is created without a channel id. On Android 8.0 and later,
        // createNotificationChannel below supplies the id before build() runs.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(applyColorAndGetIcon(builder));

        builder.setLargeIcon(BitmapHelper.loadResourceBitmap(getBaseContext(), R.drawable.circle));
        builder.setContentTitle(notiTitle.getValue());
        builder.setContentText(notiBody.getValue());
        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);
        builder.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This must run before builder.build() on the last line, because it sets the priority and
        // channel id on the builder.
        createNotificationChannel(manager, builder);

        // The cast keeps only the low 32 bits of the millisecond clock. Each message therefore
        // usually gets its own id and its own notification, but two messages posted within the
        // same millisecond share an id, and the second replaces the first.
        int notifyId = (int) System.currentTimeMillis();
        manager.notify(notifyId, builder.build());
    }

    /**
     * Sets the accent colour on the builder as a side effect and returns the launcher icon to use
     * as the small icon.
     */
    private int applyColorAndGetIcon(NotificationCompat.Builder builder) {
        builder.setColor(PageUtil.getColorCompat(getBaseContext(), R.color.colorGray_6));
        return R.mipmap.ic_launcher;
    }

    private void showNotificationToast(final RemoteMessage remoteMessage) {
        // Toasts must be shown from a thread with a Looper, and FirebaseMessagingService delivers
        // messages on a background thread. The toast is therefore posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), remoteMessage.getNotification().toString() + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Leaves both holders untouched when there is no notification part. A null title or body from
     * the payload is stored as "".
     */
    private void extractNotification(RemoteMessage message, ValueHolder<String> notiTitle, ValueHolder<String> notiBody) {
        if (message.getNotification() != null) {
            String title = message.getNotification().getTitle();
            String body = message.getNotification().getBody();

            if (body == null) body = "";

            title = (title != null) ? title : "";

            notiTitle.setValue(title);
            notiBody.setValue(body);
        }
    }

    /**
     * Reads seven fixed keys from the data map: title, body, push_time, web_url, product_id,
     * performance_id and forced_play. An absent key is stored as "". A null or empty map returns
     * without touching any holder.
     */
    private void extractData(RemoteMessage message, ValueHolder<String> dataTitle, ValueHolder<String> dataBody, ValueHolder<String> dataPushTime, ValueHolder<String> dataWebUrl, ValueHolder<String> dataProductId, ValueHolder<String> dataPerformanceId, ValueHolder<String> dataForcedPlay) {
        if (message.getData() == null) return;
        if (message.getData().size() > 0) {
            Map<String, String> paramsMap = message.getData();

            String title = paramsMap.get("title");
            String body = paramsMap.get("body");
            String pushTime = paramsMap.get("push_time");
            String webUrl = paramsMap.get("web_url");
            String productId = paramsMap.get("product_id");
            String performanceId = paramsMap.get("performance_id");
            String forcedPlay = paramsMap.get("forced_play");

            // 檢查資料是否有null
            if (title == null) title = "";
            if (body == null) body = "";
            if (pushTime == null) pushTime = "";
            if (webUrl == null) webUrl = "";
            if (productId == null) productId = "";
            if (performanceId == null) performanceId = "";
            if (forcedPlay == null) forcedPlay = "";

            dataTitle.setValue(title);
            dataBody.setValue(body);
            dataPushTime.setValue(pushTime);
            dataWebUrl.setValue(webUrl);
            dataProductId.setValue(productId);
            dataPerformanceId.setValue(performanceId);
            dataForcedPlay.setValue(forcedPlay);
        }
    }

    private void logMessageValues(ValueHolder<String> notiTitle, ValueHolder<String> notiBody, ValueHolder<String> dataTitle, ValueHolder<String> dataBody, ValueHolder<String> dataPushTime, ValueHolder<String> dataWebUrl, ValueHolder<String> dataProductId, ValueHolder<String> dataPerformanceId) {
    }
}
