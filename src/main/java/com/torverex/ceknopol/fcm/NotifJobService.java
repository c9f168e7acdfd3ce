/*
 * Posts a notification from a one-off scheduled job. schedule stores the item in a static field
 * and asks JobScheduler to run this service, and onStartJob later passes that field to
 * NotificationTask. schedule must therefore run first, and a second call made before the job
 * starts replaces the item.
 */
package com.torverex.ceknopol.fcm;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.torverex.ceknopol.utils.DebugLog;

@SuppressLint("NewApi")
public class NotifJobService extends JobService {
    static private NotificationItem pendingItem;
	static public void schedule(Context context,Bundle bundle) {
	    DebugLog.logInfo("NotifJobService","schedule");
        pendingItem = bundle.getParcelable("object");
        ComponentName jobComponentName = new ComponentName(context, NotifJobService.class);
        // Job id 1 is reused, so a new schedule call replaces a pending job; the job runs no
        // sooner than 1 s and no later than 2 s after scheduling.
        JobInfo.Builder jobBuilder = new JobInfo.Builder(1, jobComponentName)
					.setMinimumLatency(1000)
					.setOverrideDeadline(2000);
   JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
   jobScheduler.schedule(jobBuilder.build());
		     
	}

	@Override
	public boolean onStartJob(final JobParameters params) {
	    new NotificationTask(getApplicationContext()) {
	        @Override
	        protected void onPostExecute(Bitmap result) {
	            super.onPostExecute(result);
	            // The notification is posted, so the job's work is done.
	            jobFinished(params, false);
	        }
	    }.execute(pendingItem);
		// Returning true keeps the job open until the task's completion calls jobFinished.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}

}
