// Stands in for the crash reporter (HockeySDK CrashManager): keeps the listener and sends no reports.
package a.a.a;

import android.content.Context;
import android.util.Log;

public final class b {

	static g listener;

	/** Registers the listener; reports left by an earlier run would be sent now, if the listener allows. */
	public static void a(Context context, String appId, g listener) {
		b.listener = listener;
		if (Boolean.TRUE.equals(listener.b())) {
			Log.i("CrashManager", "no crash reports to send for user " + listener.a());
		}
	}
}
