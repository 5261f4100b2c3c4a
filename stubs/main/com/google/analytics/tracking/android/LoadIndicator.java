// Stands in for Google Analytics v3's usage flag, raised while hits are dispatched.
package com.google.analytics.tracking.android;

class LoadIndicator {

	private static final LoadIndicator instance = new LoadIndicator();
	boolean active;

	static LoadIndicator getInstance() {
		return instance;
	}

	synchronized void setActive(boolean active) {
		this.active = active;
	}
}
