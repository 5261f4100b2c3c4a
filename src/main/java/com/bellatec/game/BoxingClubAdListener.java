package com.bellatec.game;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/** Listens to AdMob ad events. */
class BoxingClubAdListener extends AdListener {
	
	/**
	 * Kept so the ad callbacks can reach the activity's ad layout.
	 */
	final BoxingClubActivity activity;
	
	BoxingClubAdListener(BoxingClubActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void d() {
        // The ad layout is made visible from this callback.
        activity.admobLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void c() {
        com.google.b.a.a.p.a((Context) activity).a(
        		com.google.b.a.a.av.a("AdMob", "AdView", "BoxingClubActivity", null).a());
    }
}
