/*
 * Lets the player choose how to find an opponent and opens the screen for that choice. The alias
 * search and random challenge open their next screen at once. The boxing club and computer choices
 * first run a RequestBatch, and onRequestSucceeded opens the next screen from the finished batch.
 * The Facebook choice runs as a chain: findFacebookFriends shows progress and asks for login,
 * onLoggedIn fetches friends, and onFriendsLoaded hides the progress and opens the friend list.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bellatec.game.request.GetBoxingClubRequest;
import com.bellatec.game.request.GetPlayerStatsRequest;
import com.bellatec.game.request.Request;
import com.bellatec.game.request.RequestBatch;

import java.util.ArrayList;
import java.util.List;

public class SelectOpponentActivity extends FacebookActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_opponent);

        Button homeBtn = (Button) findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        expandTouchArea(homeBtn, 50);

        // One variable is reused for each button, and all of them route to onClick.
        Button btn = (Button) findViewById(R.id.by_alias_btn);
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.facebook_friend_btn);
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.from_boxing_club_btn);
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.random_btn);
        btn.setOnClickListener(this);

        btn = (Button) findViewById(R.id.computer_btn);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_btn:
                navigateToHome();
                break;

            case R.id.by_alias_btn:
                findByAlias();
                break;

            case R.id.facebook_friend_btn:
                findFacebookFriends();
                break;

            case R.id.computer_btn:
                challengeComputer();
                break;

            case R.id.random_btn:
                challengeRandomOpponent();
                break;

            case R.id.from_boxing_club_btn:
                findFromBoxingClub();
                break;
        }
    }

    /**
     * Opens language settings with opponent id 0, name "?" and origin "random".
     */
    private void challengeRandomOpponent() {
        Intent intent = new Intent(this, GameSettingsLanguageActivity.class);
        intent.putExtra("player_id", 0L);
        intent.putExtra("player_name", "?");
        intent.putExtra("opponent_origin", "random");
        startActivity(intent);
    }

    private void findFromBoxingClub() {
        // The club is fetched only when the session has none. Once it is cached, the club screen
        // opens directly, and otherwise onRequestSucceeded opens it after the fetch.
        if (getSessionData().getBoxingClub() == null) {
            RequestBatch requestBatch = new RequestBatch(this);
            GetBoxingClubRequest request = new GetBoxingClubRequest();
            requestBatch.addRequestIfAbsent(request);
            executeRequest(requestBatch);
        } else
            startActivity(new Intent(this, FindByClubActivity.class));
    }

    private void findByAlias() {
        Intent intent = new Intent(this, FindByAliasActivity.class);
        // The purpose extra "challenge" is the same one passed to the Facebook friends screen.
        intent.putExtra("purpose", "challenge");
        startActivity(intent);
    }

    @Override
    protected void onRequestSucceeded(RequestBatch requestBatch) {
        // A get-player-stats request marks the computer batch and is checked first. Only if the
        // batch has none is it treated as a club fetch. A stats request whose id is above 3 opens
        // nothing.
        GetPlayerStatsRequest statsRequest = (GetPlayerStatsRequest) requestBatch.findRequest("get-player-stats");
        if (statsRequest != null) {
            // computer opponents have ids up to 3
            if (statsRequest.getOpponentId() <= 3L) {
                Intent intent = new Intent(this, GameSettingsCompuActivity.class);
                ArrayList fightCards = new ArrayList();
                // One fight card is collected per stats request, in the order the batch lists
                // them, so the computer batch yields three.
                for (Request request : requestBatch.getRequests()) {
                    if (request.getRequestName().equals("get-player-stats")) {
                        GetPlayerStatsRequest getPlayerStatsRequest = (GetPlayerStatsRequest) request;
                        fightCards.add(getPlayerStatsRequest.getStats());
                    }
                }
                intent.putParcelableArrayListExtra("fight_cards", fightCards);
                intent.putExtra("opponent_origin", "compu");
                startActivity(intent);
            }
        } else {
            GetBoxingClubRequest fromClubRequest = (GetBoxingClubRequest) requestBatch.findRequest("get-boxing-club");
            if (fromClubRequest != null) {
                startActivity(new Intent(this, FindByClubActivity.class));
            }
        }
    }

    private void challengeComputer() {
        // The three computer opponents, ids 1 to 3, are requested in one batch. Their stats are
        // read back in onRequestSucceeded.
        RequestBatch requestBatch = new RequestBatch(this);
        GetPlayerStatsRequest getPlayerStatsRequest1 = new GetPlayerStatsRequest();
        getPlayerStatsRequest1.setOpponentId(1L);
        requestBatch.addRequest(getPlayerStatsRequest1, true);
        GetPlayerStatsRequest getPlayerStatsRequest2 = new GetPlayerStatsRequest();
        getPlayerStatsRequest2.setOpponentId(2L);
        requestBatch.addRequest(getPlayerStatsRequest2, true);
        GetPlayerStatsRequest getPlayerStatsRequest3 = new GetPlayerStatsRequest();
        getPlayerStatsRequest3.setOpponentId(3L);
        requestBatch.addRequest(getPlayerStatsRequest3, true);
        executeRequest(requestBatch);
    }

    private void findFacebookFriends() {
        // The progress shown here is hidden only in onFriendsLoaded, after login and the friend
        // fetch finish.
        showProgress();
        requireLogin();
    }

    @Override
    protected void onLoggedIn() {
        super.onLoggedIn();
        // Friends are fetched only once login has succeeded.
        fetchFriends();
    }

    @Override
    public void onFriendsLoaded(List result) {
        hideProgress();

        Intent intent = new Intent(this, FacebookFriendsActivity.class);
        // The cast needs the loaded result to be an ArrayList.
        intent.putParcelableArrayListExtra("friends", (ArrayList) result);
        intent.putExtra("purpose", "challenge");
        startActivity(intent);
    }
}
