/*
 * Shows the player's own stats card, taken from the "fight_card" intent extra. The card goes to
 * the embedded PlayerStatsFragment, and the screen adds the name and title of the card's opponent
 * entry. A banner ad is created and loaded only when the account has ads enabled, and the pause,
 * resume and destroy overrides forward to it only if it exists. Whenever the window gains focus,
 * the fragment's two word texts are shrunk to fit.
 */
package com.bellatec.game;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.bellatec.game.data.BoxerTitle;
import com.bellatec.game.data.FightCard;

/**
 * Activity to display the own player stats. Features
 * <ul>
 * <li>Display player stats</li>
 * </ul>
 * 
 */
public class MyPlayerStatsActivity extends BaseGameActivity implements View.OnClickListener {

    /**
     * Stays null when ads are disabled, which is why every lifecycle use checks it first.
     */
    private AdView adView;
    private TextView playerNameTv;
    private PlayerStatsFragment playerStatsFragment;
    private FightCard fightCard;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_player_stats);

        Button homeButton = (Button) findViewById(R.id.home_btn);
        homeButton.setOnClickListener(this);
        expandTouchArea(homeButton, 50);

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        fightCard = getIntent().getParcelableExtra("fight_card");

        playerStatsFragment = (PlayerStatsFragment) fm.findFragmentById(R.id.fragment_player_stats);
        playerStatsFragment.setFightCard(fightCard);

        playerNameTv = (TextView) findViewById(R.id.player_name);
        playerNameTv.setText(fightCard.getOpponent().getName().toUpperCase());

        if (getUserAccount().isAdsEnabled()) {
            adView = (AdView) findViewById(R.id.ad_view);

            adView.setAdListener(new PlayerStatsAdListener(this));
            GameUtils.loadBanner(adView);
        }

        // Looks the title up by the opponent's title value. A null result shows the
        // achievements_07 text instead, and both cases are uppercased and wrapped in double
        // quotes.
        BoxerTitle achievement = BellaTecApplication.instance.getTitleAt(fightCard.getOpponent().getTitle());

        TextView achievementTitleTv = (TextView) findViewById(R.id.achievement_title_tv);
        if (achievement == null) {
            achievementTitleTv.setText("\"" + getString(R.string.achievements_07).toUpperCase() + "\"");
        }
        else {
            achievementTitleTv.setText("\"" + achievement.getName().toUpperCase() + "\"");
        }

    }

    @Override
    protected void onDestroy() {

        if (adView != null) {
            // Set to null after destroy so that the null checks elsewhere treat the ad as gone.
            adView.destroy();
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause, the reverse of onResume, which resumes it after
        // super.onResume.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.home_btn:
            navigateToHome();
            break;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Runs on every gain of focus rather than in onCreate, which runs before the views are
        // laid out.
        if (hasFocus) {
           playerStatsFragment.fitWordTexts();
        }

    }

}
