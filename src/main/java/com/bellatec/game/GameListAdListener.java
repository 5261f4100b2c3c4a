package com.bellatec.game;

import android.view.View;

class GameListAdListener extends com.google.android.gms.ads.AdListener
{
	final GameListActivity activity;
	GameListAdListener(final GameListActivity value) { super(); activity = value; }

	/**
	 * Makes the ad container visible when this callback runs.
	 */
	@Override public void d() 
	{
		activity.adContainer.setVisibility(View.VISIBLE);
	}

	@Override public void c() {
		com.google.b.a.a.p.a((android.content.Context) activity).a(com.google.b.a.a.av.a("AdMob", "AdView", "GameListActivity", null).a());
	}
}
