/*
 * Started service that posts one notification per start: it reads the item from the start intent's
 * extras, runs NotificationTask, and stops itself by that start's id once the notification is
 * posted.
 */
package com.torverex.ceknopol.fcm;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.torverex.ceknopol.utils.DebugLog;

public class NotifService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
	    return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logInfo("NotifService","onStartCommand");
		// A null intent, or one without extras, starts no task, so nothing calls stopSelf for that
		// start.
		if( intent!=null && intent.getExtras()!=null ) {
			NotificationItem item = intent.getExtras().getParcelable("object");
			
	        new NotificationTask(getApplicationContext()) {
	            @Override
	            protected void onPostExecute(Bitmap result) {
	                super.onPostExecute(result);
	                // The notification is posted, so this start's work is done.
	                stopSelf(startId);
	            }
	        }.execute(item);
		}
        return super.onStartCommand( intent, flags, startId );
	}
}
