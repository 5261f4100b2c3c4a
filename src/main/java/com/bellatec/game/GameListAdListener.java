/*
 * Reacts to ad events on the game list screen. A loaded ad makes the activity's ad container
 * visible, and opening an ad sends one analytics event through EasyTracker.
 */
package com.bellatec.game;

import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

class GameListAdListener extends com.google.android.gms.ads.AdListener
{
	final GameListActivity activity;
	GameListAdListener(final GameListActivity value) { super(); activity = value; }

	@Override public void onAdLoaded() 
	{
		activity.adContainer.setVisibility(View.VISIBLE);
	}

	@Override public void onAdOpened() {
		EasyTracker.getInstance(activity).send(MapBuilder.createEvent("AdMob", "AdView", "GameListActivity", null).build());
	}
}
