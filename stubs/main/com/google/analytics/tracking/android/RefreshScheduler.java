// Stands in for Google Analytics v3's dispatch scheduler (GAServiceManager): drops the queued hits on its interval while the app is in the foreground.
package com.google.analytics.tracking.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RefreshScheduler {

	static final Object MESSAGE_TOKEN = new Object();
	private static RefreshScheduler instance;

	public final RefreshListener listener = new ForwardingListener(this);
	final Handler handler = new Handler(Looper.getMainLooper(), new RefreshCallback(this));
	final List<Map<String, String>> queue = new ArrayList<Map<String, String>>();
	int refreshIntervalSeconds = 1800;
	/** Nothing is queued. */
	boolean idle = true;
	/** No dispatch is scheduled: the app is in the background or nothing is queued. */
	boolean suspended = true;
	private boolean foreground;

	public static synchronized RefreshScheduler getInstance() {
		if (instance == null) {
			instance = new RefreshScheduler();
		}
		return instance;
	}

	public synchronized void enqueue(Map<String, String> hit) {
		queue.add(hit);
		updateRefreshState(foreground, false);
	}

	synchronized void updateRefreshState(boolean foreground, boolean idle) {
		boolean wasSuspended = suspended;
		this.foreground = foreground;
		this.idle = idle;
		suspended = !foreground || idle;
		if (suspended) {
			handler.removeMessages(1, MESSAGE_TOKEN);
		} else if (wasSuspended) {
			handler.sendMessageDelayed(handler.obtainMessage(1, MESSAGE_TOKEN), refreshIntervalSeconds * 1000);
		}
	}

	/** Dispatches the queued hits; with no service to send them to, they are dropped. */
	synchronized void performRefresh() {
		queue.clear();
		updateRefreshState(foreground, true);
	}
}
