package com.bellatec.game;

import android.content.Context;

/**
 * Ad listener for the score card screen. It passes this screen's name with the "AdMob" and
 * "AdView" strings.
 */
class ScoreCardAdListener extends com.google.android.gms.ads.a_2 { 
	final ScoreCardActivity activity;
	
	ScoreCardAdListener(ScoreCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void c() {
		com.google.b.a.a.p.a((Context) activity).a(com.google.b.a.a.av.a("AdMob", "AdView", "ScoreCardActivity", null).a());
	}
	
}
