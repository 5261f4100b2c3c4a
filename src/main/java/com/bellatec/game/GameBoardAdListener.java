package com.bellatec.game;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener for game board screens; it differs from AchievementTitlesAdListener only in the
 * screen name it passes.
 */
class GameBoardAdListener extends AdListener {

    final ChatEnabledActivity activity;

    GameBoardAdListener(ChatEnabledActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void c() {
        com.google.b.a.a.p.a((android.content.Context) activity).a(com.google.b.a.a.av.a(
                "AdMob",
                "AdView",
                "GameBoardActivity",
                null).a());
    }
}
