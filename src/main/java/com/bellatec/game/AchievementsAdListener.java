package com.bellatec.game;

import android.content.Context;

class AchievementsAdListener extends com.google.android.gms.ads.AdListener
{
	final AchievementsActivity activity;
	
	AchievementsAdListener(AchievementsActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void c()
    {
    	// App event.
    	com.google.b.a.a.p.a((Context) activity).a(com.google.b.a.a.av.a("AdMob", "AdView", "AchievementsActivity", null).a());
    }
}
