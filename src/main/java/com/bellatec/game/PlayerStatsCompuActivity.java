/*
 * Shows the mutual results against a computer opponent and lets the user reset them. onCreate
 * passes the intent's fight card to the MutualResultsFragment and takes the display name from the
 * game settings' computer option whose id matches the opponent. Reset first asks for confirmation
 * through an alert dialog with id 9. Only a positive answer with that id sends a
 * ResetMutualStatsRequest, and success clears the card's stats locally and redraws the fragment.
 */
package com.bellatec.game;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellatec.game.data.FightCard;
import com.bellatec.game.request.RequestBatch;
import com.bellatec.game.request.ResetMutualStatsRequest;

/**
 * Activity to show the computer player mutual stats (plus reset functionality).
 * 
 */
public class PlayerStatsCompuActivity extends BaseGameActivity implements View.OnClickListener {

    private FightCard fightCard;
    private MutualResultsFragment mutualResultsFragment;
    private TextView playerNameTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_stats_compu);

        Button homeButton = (Button) findViewById(R.id.home_btn);
        homeButton.setOnClickListener(this);
        expandTouchArea(homeButton, 50);

        Button resetButton = (Button) findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this);

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        mutualResultsFragment = (MutualResultsFragment) fm.findFragmentById(R.id.fragment_mutual_results);
        fightCard = getIntent().getParcelableExtra("fight_card");

        mutualResultsFragment.setFightCard(fightCard);

        // The header name comes from the computer option, not from the card. An option with this
        // id must exist, because getName is called on the result directly.
        String playerName = getGameSettings().findComputerOption(fightCard.getOpponent().getId()).getName().toUpperCase();

        playerNameTv = (TextView) findViewById(R.id.player_name_tv);
        playerNameTv.setText(playerName);

        String vs = String.format("%s VS. %s", getUserAccount().getPlayerName().toUpperCase(), playerName);

        TextView vsTv = (TextView) findViewById(R.id.name1_vs_name2_tv);
        vsTv.setText(vs);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.home_btn:
            navigateToHome();
            break;
        case R.id.reset_btn:
            onResetClicked();
            break;
        }

    }

    private void onResetClicked() {

        // ask if the player really wants to reset his stats
        String message = String.format(getResources().getString(R.string.computer_settings_06), mutualResultsFragment.getFightCard()
                .getOpponent().getName());
        // Formats the card's opponent name into computer_settings_06 as the dialog text. The id 9
        // passed here is the one onDialogPositive matches, so the two must be changed together.
        showAlertDialog(9, 0, R.string.computer_settings_04, message);
    }

    @Override
    public void onDialogPositive(int id, Object data) {
        // The superclass handles every id first. This screen acts only on its own id 9.
        super.onDialogPositive(id, data);

        if (id == 9) {
            RequestBatch requestBatch = new RequestBatch(this);
            ResetMutualStatsRequest resetMutualStatsRequest = new ResetMutualStatsRequest(mutualResultsFragment.getFightCard().getOpponent()
                    .getId());
            requestBatch.addRequestIfAbsent(resetMutualStatsRequest);

            executeRequest(requestBatch);
        }

    }

    @Override
    protected void onRequestSucceeded(RequestBatch requestBatch) {

        // No response data is read. This screen's batches only ever carry the reset request, so
        // any success clears the card in place. refreshStats is then called directly, because
        // setFightCard would ignore the same card object.
        mutualResultsFragment.getFightCard().resetStats();
        mutualResultsFragment.refreshStats();

    }

}
