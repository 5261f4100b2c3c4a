/*
 * Reports each opening of the banner ad on the achievement-titles screen as an analytics event,
 * with category AdMob, action AdView and no value. The stored activity only supplies the tracker's
 * context.
 */
package com.bellatec.game;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;

class AchievementTitlesAdListener extends AdListener {

    final AchievementTitlesActivity activity;

    AchievementTitlesAdListener(AchievementTitlesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAdOpened() {
        EasyTracker.getInstance(activity).send(MapBuilder.createEvent(
                "AdMob",
                "AdView",
                "AchievementTitlesActivity",
                null).build());
    }
}
