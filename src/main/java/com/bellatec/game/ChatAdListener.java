package com.bellatec.game;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/** Listens to AdMob ad events. */
class ChatAdListener extends AdListener {
	
	/**
	 * Kept so the ad callbacks can reach the chat's ad layout.
	 */
	final ChatActivity activity;
	
	ChatAdListener(ChatActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void d() {
        // The ad layout is made visible from this callback.
        activity.admobLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void c() {
        com.google.b.a.a.p.a((Context) activity).a(com.google.b.a.a.av.a("AdMob", "AdView", "ChatActivity", null).a());
    }
}
