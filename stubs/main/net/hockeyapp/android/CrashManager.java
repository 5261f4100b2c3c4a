// Stands in for the crash reporter (HockeySDK CrashManager): keeps the listener and sends no reports.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public final class CrashManager {

	static CrashManagerListener listener;

	/** Registers the listener; reports left by an earlier run would be sent now, if the listener allows. */
	public static void register(Context context, String appId, CrashManagerListener listener) {
		CrashManager.listener = listener;
		// A null listener throws here, while HockeySDK accepts a null listener and then uses its
		// defaults.
		if (Boolean.TRUE.equals(listener.onCrashesFound())) {
			Log.i("CrashManager", "no crash reports to send for user " + listener.getUserID());
		}
	}
}
