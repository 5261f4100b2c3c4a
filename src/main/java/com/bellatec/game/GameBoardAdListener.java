/*
 * Reports each opening of the banner ad on game board screens as an analytics event labelled
 * GameBoardActivity. ChatEnabledActivity installs it, so all its subclasses share that label.
 */
package com.bellatec.game;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;

class GameBoardAdListener extends AdListener {

    final ChatEnabledActivity activity;

    GameBoardAdListener(ChatEnabledActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAdOpened() {
        EasyTracker.getInstance(activity).send(MapBuilder.createEvent(
                "AdMob",
                "AdView",
                "GameBoardActivity",
                null).build());
    }
}
