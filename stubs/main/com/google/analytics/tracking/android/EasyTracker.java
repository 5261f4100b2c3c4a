// Stands in for the Google Analytics v3 tracker (EasyTracker): queues hits for RefreshScheduler.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static EasyTracker instance;
	private int startedActivities;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	/** An activity started: the app is in the foreground. */
	public synchronized void activityStart(Activity activity) {
		startedActivities++;
		RefreshScheduler.getInstance().listener.onRefreshStateChanged(true);
	}

	/** An activity stopped: the app is in the foreground while another one is started. */
	public synchronized void activityStop(Activity activity) {
		startedActivities = Math.max(0, startedActivities - 1);
		RefreshScheduler.getInstance().listener.onRefreshStateChanged(startedActivities > 0);
	}

	/** Sends a hit: it waits in the queue until the next dispatch. */
	public void send(java.util.Map<String, String> hit) {
		// Nothing reaches Google Analytics, since RefreshScheduler clears the queue when it
		// dispatches.
		RefreshScheduler.getInstance().enqueue(hit);
	}
}
