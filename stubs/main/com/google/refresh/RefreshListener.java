// Stands in for Google Analytics v3's store state listener.
package com.google.refresh;

public interface RefreshListener {

	void onRefreshStateChanged(boolean foreground);
}
