// Stands in for Google Analytics v3's store state listener.
package com.google.analytics.tracking.android;

public interface RefreshListener {

	void onRefreshStateChanged(boolean foreground);
}
