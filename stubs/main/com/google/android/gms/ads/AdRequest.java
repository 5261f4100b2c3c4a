// Stands in for the AdMob ad request (Google Play services ads).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

	/** Test device id of the emulator. */
	public static final String DEVICE_ID_EMULATOR = "emulator";

	final List<String> testDevices;
	final int gender;

	AdRequest(List<String> testDevices, int gender) {
		this.testDevices = testDevices;
		this.gender = gender;
	}

	/** Stands in for the AdMob ad request builder. */
	public static final class Builder {

		private final List<String> testDevices = new ArrayList<String>();
		private int gender;

		/** Adds a test device id. */
		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		/** Sets the user's gender: 0 unknown, 1 male, 2 female. */
		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDevices), gender);
		}
	}
}
