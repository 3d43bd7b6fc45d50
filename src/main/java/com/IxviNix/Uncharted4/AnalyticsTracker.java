package com.IxviNix.Uncharted4;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in: no analytics service is part of this app, so each page view is only written to the
 * log.
 */
public final class AnalyticsTracker {

	private static final String TAG = "AnalyticsTracker";

	private AnalyticsTracker() {
	}

	public static void trackActivity(final Activity activity) {
		Log.i(TAG, "Page view: " + activity.getClass().getName());
	}
}
