package com.torverex.ceknopol.fcm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.torverex.ceknopol.utils.DebugLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.c_2;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void handleMessageData(c_2 remoteMessage){
        DebugLog.logInfo("MyFirebaseMsgService", "From: " + remoteMessage.e());

        // Log the data payload.
        Map<String, String> data = remoteMessage.d();
        for (String key : data.keySet()) {
            DebugLog.logInfo("MyFirebaseMsgService",key+" => "+data.get(key));
        }

        // Dispatch by sender.
        if (remoteMessage.e() != null && !remoteMessage.e().equals("")) {
            String m = remoteMessage.e();
            // Topic
            if(m.equals("/topics/news")) {

                // News messages without an imgurl key are dropped without showing anything.
                if (!remoteMessage.d().containsKey("imgurl")) {
                    return;
                }
                NotificationItem item = new NotificationItem();

                // parseInt throws if id is missing or not numeric, which aborts handling. The id
                // later serves as the notification id, so a repeated id replaces the earlier
                // notification.
                item.setId(Integer.parseInt(remoteMessage.d().get("id")));
                item.setPostId(remoteMessage.d().get("postid"));
                item.setTitle(remoteMessage.d().get("title"));
                item.setImageUrl(remoteMessage.d().get("imgurl"));
                item.setDescription(remoteMessage.d().get("desc"));
                item.setUrl(remoteMessage.d().get("url"));
                // schedule job on API 26+, otherwise start the service
                Bundle args = new Bundle();
                args.putParcelable("object",item);
                // From API 26 the work goes through JobScheduler; older versions start
                // NotifService directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                	NotifJobService.schedule2(this,args);
                }else{
                    Intent notifService = new Intent(this, NotifService.class);
                    notifService.putExtra("object",item);
                    startService(notifService);
                }
            // Topic
            } else if(m.equals("/topics/sync")) {

            }else{
                DebugLog.logInfo("MyFirebaseMsgService", "sender: " + remoteMessage.e());
            }
        }

    }

    /**
     * The token is only logged in onNewToken, because this method does nothing with it.
     */
    private void sendRegistrationToServer(String token) {
    }
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(c_2 remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.e());
        handleMessageData(remoteMessage);
    }

}
