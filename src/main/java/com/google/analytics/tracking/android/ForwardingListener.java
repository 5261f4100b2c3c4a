/*
 * Passes foreground changes on to the scheduler, leaving the scheduler's current idle flag
 * unchanged.
 */
package com.google.analytics.tracking.android;

class ForwardingListener implements RefreshListener {

	final RefreshScheduler refreshScheduler;

	ForwardingListener(RefreshScheduler manager) {
		this.refreshScheduler = manager;
	}

	@Override
	public void onRefreshStateChanged(boolean foreground) {
		refreshScheduler.updateRefreshState(foreground, refreshScheduler.idle);
	}
}
