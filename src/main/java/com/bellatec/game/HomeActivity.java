/*
 * Home screen and hub of the app. onCreate wires six buttons to one click handler. onResume sends
 * a player with no stored id to the login, and shows the opening message once. The game list,
 * boxing club and achievements buttons each send a request batch. The game list batch carries mode
 * 2 and is routed by routeServerResponse. For the other two, onRequestSucceeded works out which
 * request the batch holds and opens the matching screen. Telling friends first signs in to
 * Facebook, then posts the feed in onLoggedIn.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bellatec.game.request.GetAchievementsRequest;
import com.bellatec.game.request.GetBoxingClubRequest;
import com.bellatec.game.request.GetChallengeListRequest;
import com.bellatec.game.request.GetGameListRequest;
import com.bellatec.game.request.RequestBatch;

import net.hockeyapp.android.CrashManager;

/**
 * Launcher and hub. Without a stored player it opens the login, which can't be left with back.
 * Otherwise it opens the game list, boxing club, achievements and settings, tells friends on
 * Facebook and logs out of Facebook.
 */
public class HomeActivity extends FacebookActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		Button btn = (Button) findViewById(R.id.games_btn);
		btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.boxing_club_btn);
		btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.achievements_btn);
		btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.settings_btn);
		btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.tell_friends_btn);
		btn.setOnClickListener(this);

		btn = (Button) findViewById(R.id.facebook_logout_btn);
		btn.setOnClickListener(this);

		// The crash manager is registered each time Home is created, with HomeCrashListener
		// supplying the user id for reports.
		CrashManager.register(this, "YOUR_CRASH_REPORT_APP_ID", new HomeCrashListener(this));
	}

	/**
	 * navigateToHome brings an existing instance back here instead of creating a new one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent instead of the one that created
		// the activity.
		setIntent(intent);

		String message = intent.getStringExtra("message");

		if (message != null) {
			// A message passed along with the return to Home is shown in a dialog.
			showMessageDialog(message);
		}
	}

	/**
	 * Whenever Home comes to the front without a stored player (on the start, or brought back by
	 * navigateToHome from register or reset), it opens the login. The opening dialog is shown once
	 * after a registration.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (getUserAccount().getPlayerId() == 0) {
			// LoginActivity reads its extras without a null check, so "backable" is always put.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("backable", false);
			// Login is started without finishing Home. When login closes, Home runs onResume again
			// and checks the id once more.
			startActivity(intent);
		}

		if (getUserAccount().isShowOpeningDialog()) {
			// The flag is cleared and saved before the dialog shows, so the message appears only
			// once.
			getUserAccount().setShowOpeningDialog(false);
			getUserAccount().save();
			showMessageResource(R.string.screens_home_opening);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.games_btn:
			openGameList();
			break;
		case R.id.boxing_club_btn:
			openBoxingClub();
			break;
		case R.id.achievements_btn:
			openAchievements();
			break;
		case R.id.settings_btn:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.tell_friends_btn:
			// The feed dialog follows in onLoggedIn; onFeedPosted hides the progress.
			showProgress();
			requireLogin();
			break;
		case R.id.facebook_logout_btn:
			logout();
			break;
		}
	}

	/**
	 * Mode 2: routeServerResponse puts both lists in the session and opens the game list.
	 */
	private void openGameList() {
		RequestBatch requestBatch = new RequestBatch(this, 2);
		requestBatch.addRequestIfAbsent(new GetGameListRequest());
		requestBatch.addRequestIfAbsent(new GetChallengeListRequest());
		executeRequest(requestBatch);
	}

	/**
	 * The reply stores the club in the session, where BoxingClubActivity expects it.
	 */
	private void openBoxingClub() {
		RequestBatch requestBatch = new RequestBatch(this);
		requestBatch.addRequestIfAbsent(new GetBoxingClubRequest());
		executeRequest(requestBatch);
	}

	private void openAchievements() {
		RequestBatch requestBatch = new RequestBatch(this);
		requestBatch.addRequestIfAbsent(new GetAchievementsRequest());
		executeRequest(requestBatch);
	}

	@Override
	protected void onRequestSucceeded(RequestBatch requestBatch) {
		// The batches sent from here each hold one of these requests, so the first one found
		// decides the screen; a batch holding neither opens nothing here.
		GetAchievementsRequest achievementsRequest = (GetAchievementsRequest) requestBatch.findRequest("get-achievements");
		if (achievementsRequest != null) {
			Intent intent = new Intent(this, AchievementTitlesActivity.class);
			// The five level masks are passed as long extras under these keys.
			intent.putExtra("l1_mask", achievementsRequest.getLevel1Mask());
			intent.putExtra("l2_mask", achievementsRequest.getLevel2Mask());
			intent.putExtra("l3_mask", achievementsRequest.getLevel3Mask());
			intent.putExtra("l4_mask", achievementsRequest.getLevel4Mask());
			intent.putExtra("l5_mask", achievementsRequest.getLevel5Mask());
			startActivity(intent);
		} else if (requestBatch.findRequest("get-boxing-club") != null) {
			startActivity(new Intent(this, BoxingClubActivity.class));
		}
	}

	@Override
	protected void onLoggedIn() {
		super.onLoggedIn();
		postFeed();
	}
}
