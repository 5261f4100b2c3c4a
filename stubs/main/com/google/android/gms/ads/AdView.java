// Stands in for the AdMob banner view (Google Play services ads): a plain placeholder that reports every load as loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean paused;
	private boolean loadPending;

	private final Runnable loaded = new Runnable() {
		public void run() {
			if (paused) {
				loadPending = true;
				return;
			}
			loadPending = false;
			setBackgroundColor(Color.LTGRAY);
			if (listener != null) {
				listener.onAdLoaded();
			}
		}
	};

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize size) {
		setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
	}

	/**
	 * The unit id is ignored, and loadAd runs without it, while the SDK's loadAd throws
	 * IllegalStateException when it is missing.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/** Loads an ad; the listener hears on the main thread that it loaded. */
	public void loadAd(AdRequest request) {
		handler.post(loaded);
	}

	public void destroy() {
		handler.removeCallbacks(loaded);
		listener = null;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (loadPending) {
			handler.post(loaded);
		}
	}
}
