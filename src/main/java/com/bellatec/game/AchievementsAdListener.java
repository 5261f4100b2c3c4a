/*
 * Sends one analytics event each time the ad on the achievements screen is opened, using the given
 * activity as the tracker's context.
 */
package com.bellatec.game;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

class AchievementsAdListener extends com.google.android.gms.ads.AdListener
{
	final AchievementsActivity activity;
	
	AchievementsAdListener(AchievementsActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void onAdOpened()
    {
    	// App event.
    	EasyTracker.getInstance(activity).send(MapBuilder.createEvent("AdMob", "AdView", "AchievementsActivity", null).build());
    }
}
