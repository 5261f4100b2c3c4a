// Stands in for the AdMob banner sizes (Google Play services ads).
package com.google.android.gms.ads;

public final class AdSize {

	/** Standard banner, 320x50 dp. */
	public static final AdSize BANNER = new AdSize(50);
	/** Banner as wide as the screen, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	/**
	 * The height is in dp; the SDK's SMART_BANNER height varies with the screen.
	 */
	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
