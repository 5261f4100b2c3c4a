/*
 * Sends an analytics event with category AdMob, action AdView and label ScoreCardActivity whenever
 * this activity's banner ad opens.
 */
package com.bellatec.game;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

class ScoreCardAdListener extends com.google.android.gms.ads.AdListener { 
	final ScoreCardActivity activity;
	
	ScoreCardAdListener(ScoreCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdOpened() {
		EasyTracker.getInstance(activity).send(MapBuilder.createEvent("AdMob", "AdView", "ScoreCardActivity", null).build());
	}
	
}
