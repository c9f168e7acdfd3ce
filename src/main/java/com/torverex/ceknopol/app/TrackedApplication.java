package com.torverex.ceknopol.app;

import android.app.Application;
import android.content.Context;

import com.torverex.ceknopol.R;
import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.j;

public class TrackedApplication extends Application {
	private j tracker;
	/**
	 * Built once on first use from R.xml.global_tracker; synchronized so concurrent callers share
	 * one tracker.
	 */
	public synchronized j getTracker() {
		if (tracker == null) {
			d_2 analytics = d_2.a((Context) this);
			tracker = analytics.a(R.xml.global_tracker);
		}
		return tracker;
	}
}
