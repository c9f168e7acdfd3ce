/*
 * Receives Firebase Cloud Messaging messages, logs the sender and each data pair, and turns
 * messages from the news topic into notifications. A news message is copied into a
 * NotificationItem and handed to NotifJobService on API 26 and above, or to the started
 * NotifService below that; both then run NotificationTask. Messages from the sync topic are
 * accepted without action, and other senders are only logged.
 */
package com.torverex.ceknopol.fcm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.torverex.ceknopol.utils.DebugLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void handleMessageData(RemoteMessage remoteMessage){
        DebugLog.logInfo("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Log the data payload.
        Map<String, String> data = remoteMessage.getData();
        for (String key : data.keySet()) {
            DebugLog.logInfo("MyFirebaseMsgService",key+" => "+data.get(key));
        }

        // Dispatch by sender.
        if (remoteMessage.getFrom() != null && !remoteMessage.getFrom().equals("")) {
            String from = remoteMessage.getFrom();
            // Topic
            if(from.equals("/topics/news")) {

                // A news message without an imgurl key is dropped entirely, so no notification
                // appears even when the other fields are present.
                if (!remoteMessage.getData().containsKey("imgurl")) {
                    return;
                }
                NotificationItem item = new NotificationItem();

                // The id key must hold a decimal integer; a missing or non-numeric value makes
                // parseInt throw out of this method. The id also becomes the notification id, so
                // items with equal ids replace each other.
                item.setId(Integer.parseInt(remoteMessage.getData().get("id")));
                item.setPostId(remoteMessage.getData().get("postid"));
                item.setTitle(remoteMessage.getData().get("title"));
                item.setImageUrl(remoteMessage.getData().get("imgurl"));
                item.setDescription(remoteMessage.getData().get("desc"));
                item.setUrl(remoteMessage.getData().get("url"));
                // schedule job on API 26+, otherwise start the service
                Bundle args = new Bundle();
                // Both paths pass the item under the key object, which is the key the receivers
                // read it back with.
                args.putParcelable("object",item);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                	NotifJobService.schedule(this,args);
                }else{
                    Intent notifService = new Intent(this, NotifService.class);
                    notifService.putExtra("object",item);
                    startService(notifService);
                }
            // Topic
            } else if(from.equals("/topics/sync")) {

            }else{
                DebugLog.logInfo("MyFirebaseMsgService", "sender: " + remoteMessage.getFrom());
            }
        }

    }

    private void sendRegistrationToServer(String token) {
    }
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        handleMessageData(remoteMessage);
    }

}
