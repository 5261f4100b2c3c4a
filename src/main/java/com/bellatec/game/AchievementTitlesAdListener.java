package com.bellatec.game;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener for the achievement titles screen; it differs from GameBoardAdListener only in the
 * screen name it passes.
 */
class AchievementTitlesAdListener extends AdListener {

    final AchievementTitlesActivity activity;

    AchievementTitlesAdListener(AchievementTitlesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void c() {
        com.google.b.a.a.p.a((android.content.Context) activity).a(com.google.b.a.a.av.a(
                "AdMob",
                "AdView",
                "AchievementTitlesActivity",
                null).a());
    }
}
