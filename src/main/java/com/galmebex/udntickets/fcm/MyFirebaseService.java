/*
 * Receives Firebase Cloud Messaging callbacks; onNewToken only passes the new token to the
 * superclass.
 */
package com.galmebex.udntickets.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A message may carry a data map, a notification, both or neither, so each is checked on
        // its own. get("message") returns null if that key is absent.
        if(remoteMessage.getData().size() > 0){
            String data = remoteMessage.getData().get("message");
        }

        if(remoteMessage.getNotification() != null){
            RemoteMessage.Notification notify = remoteMessage.getNotification();
            String body = notify.getBody();//內文,訊息
            String title = notify.getTitle();//標題
        }



    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }
}
