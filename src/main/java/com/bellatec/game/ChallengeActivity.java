/*
 * Shows one challenge and lets the player accept, decline or revoke it. The challenge comes from
 * the intent extra "challenge", or from saved state when the extra is missing. onPostCreate fills
 * in the views and shows only the buttons that fit the player's role and the challenge state, or
 * returns to the game list when the challenge or its language is unknown. Each action sends a
 * batch holding the action plus game-list and challenge-list reloads. onRequestSucceeded finds
 * which action ran by key, stores the merged list in session data and routes back to the game
 * list, and an accepted challenge also starts the game board.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatec.game.data.Challenge;
import com.bellatec.game.data.ValueOption;
import com.bellatec.game.data.WeightClass;
import com.bellatec.game.request.AcceptChallengeRequest;
import com.bellatec.game.request.DeclineChallengeRequest;
import com.bellatec.game.request.GetChallengeListRequest;
import com.bellatec.game.request.GetGameListRequest;
import com.bellatec.game.request.RequestBatch;
import com.bellatec.game.request.RevokeChallengeRequest;

import java.util.ArrayList;
import java.util.List;

public class ChallengeActivity extends CreditCheckActivity 
implements View.OnClickListener {
	/**
	 * Null when neither the intent nor saved state supplied a challenge; onPostCreate then leaves
	 * for the game list.
	 */
	private Challenge challenge;
	
	private TextView championshipTv;
	private TextView languageTv;
	private TextView dateTv;
	private TextView myNameTv;
	private TextView opponentNameTv;
	private TextView stateTv;
	private TextView dateHdrTv;
	/**
	 * Which of the three action buttons stay visible is decided in onPostCreate from the player's
	 * role and the challenge state.
	 */
	private Button acceptBtn;
	private Button declineBtn;
	private Button revokeBtn;
	private ImageView roundsImg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge);

		// Home button
		Button homeBtn = (Button)findViewById(R.id.home_btn);
		homeBtn.setOnClickListener(this);
        expandTouchArea(homeBtn, 50);

        championshipTv = ((TextView) this.findViewById(R.id.championship_tv));
        languageTv = ((TextView) this.findViewById(R.id.language_tv));
        dateTv = ((TextView) this.findViewById(R.id.date_tv));
        dateHdrTv = ((TextView) this.findViewById(R.id.date_hdr));
        
        myNameTv = ((TextView) this.findViewById(R.id.my_name_tv));
        opponentNameTv = ((TextView) this.findViewById(R.id.opponent_name_tv));
        stateTv = ((TextView) this.findViewById(R.id.state_tv));

        // Get action buttons. 
        acceptBtn = (Button) this.findViewById(R.id.accept_btn);
        declineBtn = (Button) this.findViewById(R.id.decline_btn);
        revokeBtn = (Button) this.findViewById(R.id.revoke_btn);

        roundsImg = (ImageView) this.findViewById(R.id.rounds_img);
        
        // Set the buttons click listener.
        acceptBtn.setOnClickListener(this);
        declineBtn.setOnClickListener(this);
        revokeBtn.setOnClickListener(this);

        // Get the challenge instance from the calling intent.
        challenge = getIntent().getParcelableExtra("challenge");
	}
	
	/**
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save the challenge data that has been fetched.
		outState.putParcelable("challenge", challenge);
	}
	
	/**
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// The intent extra read in onCreate takes precedence; the saved copy only fills a missing
		// challenge.
		if (challenge == null) {
			challenge = savedInstanceState.getParcelable("challenge");
		}
	}
	
	@Override
	protected void onPostCreate(Bundle b) {
		super.onPostCreate(b);

		if (challenge != null) {
			// Look up the challenge's language.
			ValueOption language = getGameSettings().findLanguage(challenge.getDictionary());
			// A dictionary that the game settings don't know sends the player back to the game
			// list before any view is filled.
			if (language == null) {
				navigateToGameList();
				return;
			}

			languageTv.setText(language.getName());

			// Shown relative to now, so the text changes with when the screen is opened.
			dateTv.setText(DateUtils.getRelativeTimeSpanString(challenge.getExpiryDate().getTime()));
			myNameTv.setText(getUserAccount().getPlayerName().toUpperCase());

			// An opponent id of 0 marks a challenge with no named opponent, so "?" is shown in
			// place of a name.
			if (challenge.getOpponentId() == 0) {
				opponentNameTv.setText("?");
			}
			else {
				opponentNameTv.setText(challenge.getOpponentName().toUpperCase());
			}
			
			// Only the expired, pending and revoked states set text here; any other state leaves
			// the layout's defaults.
			if (challenge.getState().equals("expired")) {
				// Show date as expired state.
				dateHdrTv.setText(getResources().getString(R.string.challenge_03));
				stateTv.setText(getResources().getString(R.string.challenge_03));
			} else if (challenge.getState().equals("pending")) {
				// Show date as its an expire date.
				dateHdrTv.setText(getResources().getString(R.string.challenge_04));
				// In the pending state, a challenger with a named opponent sees one message and an
				// open challenge sees another. Everyone else sees empty state text.
				if (challenge.getOpponentId() > 0
						&& challenge.getChallengerId() == getUserAccount().getPlayerId()) {
					stateTv.setText(getResources().getString(R.string.challenge_13));
				} else if (challenge.getOpponentId() == 0) {
					stateTv.setText(getResources().getString(R.string.challenge_12));
				} else {
					stateTv.setText("");
				}
			} else if (challenge.getState().equals("revoked")) {
				// Game already been cancelled.
				stateTv.setText(getResources().getString(R.string.challenge_11));
			}
			
			// Setup the buttons according to the challenge state.
			if (getUserAccount().getPlayerId() == challenge.getChallengerId()) {
				// Disable challenger's options.
				acceptBtn.setVisibility(View.GONE);
				// The challenger never sees accept or decline, and keeps revoke only while the
				// challenge is pending. The other player never sees revoke, and loses accept and
				// decline once the challenge is no longer pending.
				declineBtn.setVisibility(View.GONE);	
				
				if (!challenge.getState().equals("pending")) {
					revokeBtn.setVisibility(View.GONE);
				}
			} else {
				revokeBtn.setVisibility(View.GONE);

				if (!challenge.getState().equals("pending")) {
					acceptBtn.setVisibility(View.GONE);	
					declineBtn.setVisibility(View.GONE);	
				}
			}
			
			// The weight label is upper-cased and inserted into the title format string.
			String weightClass = WeightClass.getWeightLabel(challenge.getLevel()).toUpperCase();
			String titleText = String.format(getResources().getString(R.string.challenge_01), weightClass);
			championshipTv.setText(titleText);
			
			// Set the number of rounds icon. 
			if (challenge.getRounds() == 6) {
				// Only a six-round challenge swaps the image; any other round count keeps the
				// layout's image.
				roundsImg.setImageResource(R.drawable.poster_6_rounds);
			}
		} else {
			// No challenge, kick user back there.
			navigateToGameList();
		}
	}
	
	/**
	 * Respond to button clicks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.home_btn:
			navigateToHome();
			break;
        case R.id.revoke_btn:
            // Revoking goes through a confirmation dialog first; the request itself is sent in
            // onDialogPositive.
            confirmRevoke();
            break;
		case R.id.accept_btn:
			// Accepting goes through the credit check; the accept batch is built in
			// onCreditsSufficient.
			checkCredits();
			break;
		case R.id.decline_btn:
			// Declining is sent at once, with no confirmation.
			declineChallenge();
			break;
		}

	}

	/**
	 * Handles a dialog the user confirmed.
	 * 
	 * @param which The dialog that was confirmed.
	 * @param key The object passed along with the dialog.
	 */
	@Override
	public void onDialogPositive(int which,  Object key) {
		super.onDialogPositive(which, key);

		switch (which) {			
		// 7 is the dialog id that confirmRevoke passes to showAlertResource; this method ignores
		// any other id after the parent handles it.
		case 7:
			RequestBatch batch = new RequestBatch(this);

			// Start a revoke of the target challenge.
			RevokeChallengeRequest req = new RevokeChallengeRequest(challenge);
			batch.addRequestIfAbsent(req);

			// Finally update the game and challenge listing.
			batch.addRequestIfAbsent(new GetGameListRequest());
			batch.addRequestIfAbsent(new GetChallengeListRequest());
			
			executeRequest(batch);
			break;
		}
	}
	
	private void declineChallenge() {
		RequestBatch batch = new RequestBatch(this);
		
		// Start a decline of the target challenge.
		DeclineChallengeRequest req = new DeclineChallengeRequest(challenge);
		batch.addRequestIfAbsent(req);
		
		// Finally update the game and challenge listing.
		batch.addRequestIfAbsent(new GetGameListRequest());
		batch.addRequestIfAbsent(new GetChallengeListRequest());
		
		executeRequest(batch);
	}
	
	private void confirmRevoke(){
		// The id 7 ties this dialog to the revoke branch in onDialogPositive.
		showAlertResource(7, 0, 0, R.string.challenge_16);
	}
	
	@Override
	protected void onRequestSucceeded(RequestBatch batch) {
		// Checks the keys in the order revoke, decline, accept, and acts on the first action
		// request found in the batch.
		RevokeChallengeRequest revokeReq = (RevokeChallengeRequest) batch.findRequest("revoke-challenge");
		if (revokeReq != null) {
			// Get the latest games and challenges.
			GetGameListRequest getGameListReq = (GetGameListRequest) batch.findRequest("get-game-list");
			GetChallengeListRequest getChallengeListReq = (GetChallengeListRequest) batch.findRequest("get-challenge-list");

			// The session game list holds games followed by challenges in a single list.
			List games = new ArrayList<>(getGameListReq.getGames());
			games.addAll(getChallengeListReq.getChallenges());
			getSessionData().setGameList(games);

			// Route to the game list.
			Intent intent = new Intent(this, GameListActivity.class);
			// If a GameListActivity is already in the task, CLEAR_TOP finishes this screen and any
			// others above that one and returns to it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			DeclineChallengeRequest decReq = (DeclineChallengeRequest) batch.findRequest("decline-challenge");
			if (decReq != null) {
				// Get the latest games and challenges.
				GetGameListRequest getGameListReq = (GetGameListRequest) batch.findRequest("get-game-list");
				GetChallengeListRequest getChallengeListReq = (GetChallengeListRequest) batch.findRequest("get-challenge-list");

				List games = new ArrayList<>(getGameListReq.getGames());
				games.addAll(getChallengeListReq.getChallenges());
				getSessionData().setGameList(games);

				// Route to the game list.
				Intent intent = new Intent(this, GameListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				AcceptChallengeRequest accReq = (AcceptChallengeRequest) batch.findRequest("accept-challenge");
				if (accReq != null) {
					// Get the latest games and challenges.
					GetGameListRequest getGameListReq = (GetGameListRequest) batch.findRequest("get-game-list");
					GetChallengeListRequest getChallengeListReq = (GetChallengeListRequest) batch.findRequest("get-challenge-list");

					List games = new ArrayList<>(getGameListReq.getGames());
					getSessionData().setGameList(games);
					games.addAll(getChallengeListReq.getChallenges());

					// Route to the game list.
					Intent intent = new Intent(this, GameListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					// Set the accepted challenge's game data, and proceed to game board start.
					getSessionData().setGame(accReq.getGame());
					Intent intent2 = new Intent(this, GameBoardStartActivity.class);
					startActivity(intent2);
				}
			}
		}
	}

	@Override
	protected void onCreditsSufficient() {
		// Builds the same batch shape as decline and revoke: the action first, then both listing
		// reloads.
		RequestBatch batch = new RequestBatch(this);
		
		// Start accepting the target challenge.
		AcceptChallengeRequest req = new AcceptChallengeRequest(challenge);
		batch.addRequestIfAbsent(req);
		
		// Finally update the game and challenge listing.
		batch.addRequestIfAbsent(new GetGameListRequest());
		batch.addRequestIfAbsent(new GetChallengeListRequest());
		
		executeRequest(batch);
	}
}
