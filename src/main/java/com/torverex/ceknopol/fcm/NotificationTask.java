/*
 * Builds and posts a news notification in two phases. doInBackground runs off the main thread,
 * stores the item in a field, and downloads the item's image, scaling it by screen density.
 * onPostExecute then runs on the main thread with that bitmap or null and posts a notification
 * that opens MainActivity with ActivityNotificationLoading on top. NotifJobService and
 * NotifService subclass this task and call this onPostExecute before signalling that their work is
 * done.
 */
package com.torverex.ceknopol.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torverex.ceknopol.MainActivity;
import com.torverex.ceknopol.R;
import com.torverex.ceknopol.screen.ActivityNotificationLoading;
import com.torverex.ceknopol.utils.DebugLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationTask extends AsyncTask<NotificationItem,Void,Bitmap>{
    private Context context;
    private NotificationItem item;
    private String tag = "SendInfoNotificationAsync";
    public NotificationTask( Context ctx ) {
		this.context = ctx;
	}
    
	private float computeDensityScale(Resources res) {
		float density = res.getDisplayMetrics().density;
		// A density of 3.0 keeps the image's size; 2.0 gives a scale of about 0.667, so a 600x300
		// image becomes 400x200.
		return density/3;
	}
	@Override
	protected Bitmap doInBackground(NotificationItem... i) {
		item = i[0];
		// A null item, a null URL, or a URL of four characters or fewer skips the download and
		// yields null.
		if( item!=null && item.getImageUrl()!=null && item.getImageUrl().length() > 4 ) {
			try {
		        URL url = new URL(item.getImageUrl());
		        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		        
		        connection.setDoInput(true);
		        connection.connect();
		        InputStream input = connection.getInputStream();
		        
		        // An unreadable image makes decodeStream return null, so the next getWidth call
		        // throws into the catch and the method returns null.
		        Bitmap myBitmap = BitmapFactory.decodeStream(input);
		        input.close();
		        connection.disconnect();
		        
		        float scale = computeDensityScale(context.getResources());
		        
		        // The casts truncate, and a side that truncates to 0 makes createScaledBitmap
		        // throw, which also ends in a null result.
		        int imgW = ((int) (myBitmap.getWidth() * scale));
		        int imgH = ((int) (myBitmap.getHeight() * scale));
		        
		        return Bitmap.createScaledBitmap( myBitmap, imgW, imgH, false);
		    } catch (Exception e) {
		    	// the notification falls back to the launcher icon
		    }
		}
		return null;
	}
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
        try {

            String channelId = context.getString(R.string.default_notification_channel_id);
            DebugLog.logInfo(tag,"onPostExecute");
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent loadingIntent = new Intent(context, ActivityNotificationLoading.class);
            loadingIntent.putExtra("object",item);
            loadingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Keeps the low 28 bits of the current milliseconds, giving each notification its own
            // request code, so FLAG_UPDATE_CURRENT does not overwrite the intents of an earlier
            // notification.
            int requestID = (int) (System.currentTimeMillis() & 0xfffffff);
            // MainActivity is placed beneath the loading screen, so leaving that screen returns to
            // MainActivity.
            PendingIntent pIntent = PendingIntent.getActivities(context, requestID, new Intent[] {mainIntent , loadingIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.ic_notification);

            // A null item throws here, so only the error is logged and nothing is posted.
            builder.setContentTitle(item.getTitle());
            builder.setContentText(item.getDescription());
            builder.setSubText(context.getString(R.string.app_name));
            builder.setAutoCancel(true);
            builder.setSound(soundUri);
            builder.setContentIntent(pIntent);
            builder.setLargeIcon(result!=null? result : BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels are required from API 26; creating a channel whose id already exists leaves
            // its importance unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Info of "+context.getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // The item's id serves as the notification id, so a later item with the same id
            // replaces this notification.
            notificationManager.notify(item.getId(), builder.build());
        }catch(Exception e) {
            DebugLog.logError(tag,"Error at onPostExecute: "+e.toString());
        }
	}

}
