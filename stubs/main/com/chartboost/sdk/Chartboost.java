// Stands in for the Chartboost SDK: caches an interstitial per location and shows it as a plain dialog.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

	private static Chartboost instance;
	private final Set<String> cached = new HashSet<String>();
	private ChartboostDelegate delegate;
	private Activity activity;
	private Dialog shown;
	private int sessions;

	public static synchronized Chartboost sharedChartboost() {
		if (instance == null) {
			instance = new Chartboost();
		}
		return instance;
	}

	/**
	 * The app id and signature go unused here, while the SDK identifies the app with them.
	 */
	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	public void startSession() {
		sessions++;
	}

	public void onStart(Activity activity) {
		this.activity = activity;
	}

	public void onStop(Activity activity) {
		close();
	}

	public void onDestroy(Activity activity) {
		if (this.activity == activity) {
			close();
			this.activity = null;
		}
	}

	/** Closes a shown interstitial; false when none is shown. */
	public boolean onBackPressed() {
		if (shown == null) {
			return false;
		}
		close();
		return true;
	}

	/** The stand-in always shows a dialog, so there is nothing to choose. */
	public void setImpressionsUseActivities(boolean useActivities) {
	}

	public void setDelegate(ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public boolean hasCachedInterstitial(String location) {
		return cached.contains(location);
	}

	/**
	 * Caching is immediate: didCacheInterstitial comes inside this call, and
	 * didFailToLoadInterstitial never does, unlike the SDK's network load.
	 */
	public void cacheInterstitial(String location) {
		if (delegate != null && (!delegate.shouldRequestInterstitial(location)
				|| sessions <= 1 && !delegate.shouldRequestInterstitialsInFirstSession())) {
			return;
		}
		cached.add(location);
		if (delegate != null) {
			delegate.didCacheInterstitial(location);
		}
	}

	/**
	 * Shows a plain Dialog even when nothing is cached for the location, in place of the SDK's
	 * full-screen ad.
	 */
	public void showInterstitial(final String location) {
		if (activity == null || shown != null || delegate != null && !delegate.shouldDisplayInterstitial(location)) {
			return;
		}
		cached.remove(location);
		TextView text = new TextView(activity);
		text.setText("Interstitial: " + location);
		text.setPadding(40, 40, 40, 40);
		shown = new Dialog(activity);
		shown.setContentView(text);
		shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (shown == dialog) {
					shown = null;
				}
				if (delegate != null) {
					delegate.didDismissInterstitial(location);
					delegate.didCloseInterstitial(location);
				}
			}
		});
		shown.show();
		if (delegate != null) {
			delegate.didShowInterstitial(location);
		}
	}

	private void close() {
		if (shown != null) {
			Dialog dialog = shown;
			shown = null;
			dialog.dismiss();
		}
	}
}
