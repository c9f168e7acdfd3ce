/*
 * Lazily builds a single Google Analytics tracker from the global_tracker XML configuration and
 * returns that same tracker on every later call; it is synchronized so concurrent first calls
 * cannot build two.
 */
package com.torverex.ceknopol.app;

import android.app.Application;

import com.torverex.ceknopol.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class TrackedApplication extends Application {
	private Tracker tracker;
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.global_tracker);
		}
		return tracker;
	}
}
