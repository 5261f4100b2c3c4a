/*
 * Shows another player's stats and the mutual results against them, then offers one next action
 * chosen by the "purpose" intent extra. With "add_to_club", the next button adds the player as a
 * friend and reloads the boxing club in one batch; it is hidden if the session's club already
 * holds that player. With any other purpose, it opens game settings against that player. The
 * intent's fight card feeds both embedded fragments. onRequestSucceeded shows a toast and returns
 * to BoxingClubActivity once the club request comes back in the batch.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatec.game.data.BoxerTitle;
import com.bellatec.game.data.BoxingClub;
import com.bellatec.game.data.FightCard;
import com.bellatec.game.request.AddFriendRequest;
import com.bellatec.game.request.GetBoxingClubRequest;
import com.bellatec.game.request.RequestBatch;

import junit.framework.Assert;

/**
 * Activity to display the player stats. Features:
 * <ul>
 * <li>Show competition player stats card</li>
 * <li>Proceed to new game settings</li>
 * <li>Proceed to the add-to-club (if player is not in the club yet)</li>
 * </ul>
 * 
 */
public class PlayerStatsActivity extends BaseGameActivity implements View.OnClickListener {

    private TextView playerNameTv;
    private FightCard fightCard;

    private PlayerStatsFragment playerStatsFragment;
    private MutualResultsFragment mutualResultsFragment;
    /**
     * Read from the intent only to be passed on to GameSettingsLanguageActivity.
     */
    private String opponentOrigin;
    /**
     * Compared with "add_to_club" in onCreate and in proceedNext. The intent must carry it,
     * because equals is called on it directly.
     */
    private String purpose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_stats);

        Button homeButton = (Button) findViewById(R.id.home_btn);
        homeButton.setOnClickListener(this);
        expandTouchArea(homeButton, 50);

        purpose = getIntent().getStringExtra("purpose");

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        mutualResultsFragment = (MutualResultsFragment) fm.findFragmentById(R.id.fragment_mutual_results);
        fightCard = getIntent().getParcelableExtra("fight_card");
        mutualResultsFragment.setFightCard(fightCard);

        Button nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        // The button text, icons and visibility are set here, once. proceedNext repeats the same
        // purpose test to choose the action.
        if (purpose.equals("add_to_club")) {
            BoxingClub boxingClub = getSessionData().getBoxingClub();
            // The button is hidden only when a club is loaded and already contains this opponent's
            // id. With no club in the session, the add is still offered.
            if (boxingClub != null && boxingClub.findPlayerById(fightCard.getOpponent().getId()) != null) {
                // the player is already in the club
                nextButton.setVisibility(View.INVISIBLE);
            }
            else {
                nextButton.setText(getResources().getString(R.string.player_stats_11));
            }

        }
        else {
            nextButton.setText(getResources().getString(R.string.player_stats_10));
            nextButton.setCompoundDrawables(null, null, null, null); // remove the button's icons
        }

        opponentOrigin = getIntent().getStringExtra("opponent_origin");

        playerStatsFragment = (PlayerStatsFragment) fm.findFragmentById(R.id.fragment_player_stats);
        playerStatsFragment.setFightCard(fightCard);

        playerNameTv = (TextView) findViewById(R.id.player_name_tv);
        playerNameTv.setText(fightCard.getOpponent().getName().toUpperCase());

        // Uses the same title lookup as the own-stats screen. A missing title falls back to
        // achievements_07, and a found title is asserted to have a name before it is uppercased.
        BoxerTitle achievement = BellaTecApplication.instance.getTitleAt(fightCard.getOpponent().getTitle());

        TextView achievementTitleTv = (TextView) findViewById(R.id.achievement_title_tv);
        Assert.assertNotNull(achievementTitleTv);
        if (achievement == null) {
            achievementTitleTv.setText("\"" + getString(R.string.achievements_07).toUpperCase() + "\"");
        }
        else {
            Assert.assertNotNull(achievement.getName());
            achievementTitleTv.setText("\"" + achievement.getName().toUpperCase() + "\"");
        }

        // Both names are uppercased into the header. For example, own name "max" and opponent
        // "kid" give "MAX VS. KID".
        String vs = String.format("%s VS. %s", getUserAccount().getPlayerName().toUpperCase(), fightCard.getOpponent().getName().toUpperCase());

        TextView vsTv = (TextView) findViewById(R.id.name1_vs_name2_tv);
        vsTv.setText(vs);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.home_btn:
            navigateToHome();
            break;
        case R.id.next_btn:
            proceedNext();
            break;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
           playerStatsFragment.fitWordTexts();
        }

    }

    private void proceedNext() {

        if (purpose.equals("add_to_club")) {

            // The add request and a club reload share one batch. onRequestSucceeded reacts only to whether
            // the club request is present.
            RequestBatch requestBatch = new RequestBatch(this);
            // Both requests go into a fresh batch, so they are sent together through one
            // executeRequest call.
            AddFriendRequest addFriendRequest = AddFriendRequest.createForPlayerId(fightCard.getOpponent().getId());
            requestBatch.addRequestIfAbsent(addFriendRequest);

            GetBoxingClubRequest getBoxingClubRequest = new GetBoxingClubRequest();
            requestBatch.addRequestIfAbsent(getBoxingClubRequest);

            executeRequest(requestBatch);
        }
        else {
            // proceed to the new game settings
            Intent intent = new Intent(this, GameSettingsLanguageActivity.class);
            // Passes the opponent's id and name, plus the origin received in onCreate, as extras
            // for the settings screen.
            intent.putExtra("player_id", fightCard.getOpponent().getId());
            intent.putExtra("player_name", fightCard.getOpponent().getName());
            intent.putExtra("opponent_origin", opponentOrigin);
            startActivity(intent);
        }

    }

    @Override
    protected void onRequestSucceeded(RequestBatch requestBatch) {

        // Looked up by the name "get-boxing-club". If the batch lacks it, this method does
        // nothing.
        GetBoxingClubRequest getBoxingClubRequest = (GetBoxingClubRequest) requestBatch.findRequest("get-boxing-club");

        if (getBoxingClubRequest != null) {
            String format = getResources().getString(R.string.toast_03);
            // toast_03 is used as a format string, and the opponent's name fills its placeholder.
            String message = String.format(format, fightCard.getOpponent().getName());
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, BoxingClubActivity.class);
            // With CLEAR_TOP, an existing BoxingClubActivity in the task is brought forward and
            // the activities above it, this one included, are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

}
