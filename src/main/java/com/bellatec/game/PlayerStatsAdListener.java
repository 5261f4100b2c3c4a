package com.bellatec.game;

import android.content.Context;

/**
 * Ad listener for the player stats screen. It passes this screen's name with the "AdMob" and
 * "AdView" strings.
 */
class PlayerStatsAdListener extends com.google.android.gms.ads.a_2 { 
	final MyPlayerStatsActivity activity;
	
	PlayerStatsAdListener(MyPlayerStatsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void c() {
		com.google.b.a.a.p.a((Context) activity).a(com.google.b.a.a.av.a("AdMob", "AdView", "MyPlayerStatsActivity", null).a());
	}
}
