// Stands in for Google Play services' availability check: the services are always there.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	/** 0 when Google Play services are available. */
	public static int isGooglePlayServicesAvailable(Context context) {
		// Always 0, unlike the SDK, which reports missing services.
		return 0;
	}
}
