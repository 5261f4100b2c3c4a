/*
 * Sends an analytics event with category AdMob, action AdView and label MyPlayerStatsActivity
 * whenever this activity's banner ad opens.
 */
package com.bellatec.game;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

class PlayerStatsAdListener extends com.google.android.gms.ads.AdListener { 
	final MyPlayerStatsActivity activity;
	
	PlayerStatsAdListener(MyPlayerStatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdOpened() {
		EasyTracker.getInstance(activity).send(MapBuilder.createEvent("AdMob", "AdView", "MyPlayerStatsActivity", null).build());
	}
}
