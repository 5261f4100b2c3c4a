// Stands in for the AdMob ad request (Google Play services ads).
package com.google.android.gms.ads;

import java.util.List;

public final class b_2 {

	/** Test device id of the emulator. */
	public static final String a = "emulator";

	final List<String> testDevices;
	final int gender;

	b_2(List<String> testDevices, int gender) {
		this.testDevices = testDevices;
		this.gender = gender;
	}
}
