// Stands in for the AdMob ad request builder (Google Play services ads).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class d {

	private final List<String> testDevices = new ArrayList<String>();
	private int gender;

	/** Adds a test device id. */
	public d a(String deviceId) {
		testDevices.add(deviceId);
		return this;
	}

	/** Sets the user's gender: 0 unknown, 1 male, 2 female. */
	public d a(int gender) {
		this.gender = gender;
		return this;
	}

	/** Builds the request. */
	public b_2 a() {
		return new b_2(new ArrayList<String>(testDevices), gender);
	}
}
