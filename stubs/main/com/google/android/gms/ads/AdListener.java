// Stands in for the AdMob ad listener (Google Play services ads).
package com.google.android.gms.ads;

public abstract class AdListener {

	/** The user opened the ad. */
	public void onAdOpened() {
	}

	/** An ad has loaded. */
	public void onAdLoaded() {
	}
}
