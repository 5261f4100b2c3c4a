/*
 * Reacts to AdMob events for BoxingClubActivity. Once an ad loads it makes the activity's
 * admobLayout visible, and when the user opens the ad it sends an analytics event with category
 * AdMob, action AdView and label BoxingClubActivity.
 */
package com.bellatec.game;

import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;

/** Listens to AdMob ad events. */
class BoxingClubAdListener extends AdListener {
	
	final BoxingClubActivity activity;
	
	BoxingClubAdListener(BoxingClubActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onAdLoaded() {
        activity.admobLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onAdOpened() {
        EasyTracker.getInstance(activity).send(
        		MapBuilder.createEvent("AdMob", "AdView", "BoxingClubActivity", null).build());
    }
}
