/*
 * Drives the new game settings screen. Three option lists (dictionary, weight class and game
 * length) share one click handler, which marks the tapped option in GameSettings and stores its
 * value in the player's preferences. Start goes through the credit check. Once credits suffice,
 * one batch sends the challenge and fetches the game and challenge lists. On success, the merged
 * list goes into the session, the game list comes to the front, and any game the challenge
 * returned opens on top. Subclasses change the layout, the opponent display, the challenge request
 * and where the new game is found.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameLengthOption;
import com.bellatec.game.data.GameSettings;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.ValueOption;
import com.bellatec.game.data.WeightClass;
import com.bellatec.game.request.ChallengeRequest;
import com.bellatec.game.request.GetChallengeListRequest;
import com.bellatec.game.request.GetGameListRequest;
import com.bellatec.game.request.RandomChallengeRequest;
import com.bellatec.game.request.Request;
import com.bellatec.game.request.RequestBatch;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * New game settings for a chosen opponent (player id 0 is a random one): dictionary, weight class
 * and game length. Each choice is saved at once; start checks the credits and sends the challenge.
 * GameSettingsCompuActivity adds the computer level.
 */
public class GameSettingsLanguageActivity extends CreditCheckActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private long playerId;
	private String playerName;
	private String opponentOrigin;

	private LanguageChoiceAdapter languageAdapter;
	private WeightChoiceAdapter weightAdapter;
	private RoundsChoiceAdapter roundsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayoutId is called here, so a subclass's layout is in place before any findViewById
		// below; that layout must hold the same button and list ids.
		setContentView(getLayoutId());

		Button homeBtn = (Button) findViewById(R.id.home_btn);
		homeBtn.setOnClickListener(this);
		expandTouchArea(homeBtn, 50);

		Button startBtn = (Button) findViewById(R.id.start_btn);
		startBtn.setOnClickListener(this);

		// The origin is used only as the label of the analytics event sent when the challenge
		// starts.
		opponentOrigin = getIntent().getStringExtra("opponent_origin");

		languageAdapter = new LanguageChoiceAdapter(this);
		weightAdapter = new WeightChoiceAdapter(this);
		roundsAdapter = new RoundsChoiceAdapter(this);

		showOptions(R.id.language_lv, languageAdapter);
		showOptions(R.id.weight_lv, weightAdapter);
		showOptions(R.id.rounds_lv, roundsAdapter);

		// Runs last in onCreate, after the three lists are set up, so an override can add its own
		// list through showOptions.
		showOpponent();
	}

	protected int getLayoutId() {
		return R.layout.activity_game_settings_language;
	}

	protected void showOpponent() {
		// A missing player_id gives 0, which newChallengeRequest treats as a random opponent.
		playerId = getIntent().getLongExtra("player_id", 0);
		playerName = getIntent().getStringExtra("player_name");

		((TextView) findViewById(R.id.opponent_name_tv)).setText(playerName.toUpperCase());
	}

	/**
	 * Every list shown through here gets this activity as its click listener, so onItemClick tells
	 * the lists apart by their view ids.
	 */
	protected void showOptions(int listId, ArrayAdapter adapter) {
		ListView listView = (ListView) findViewById(listId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The option lists may have been rebuilt while away, so the marks are set again from the
	 * stored preferences.
	 */
	@Override
	public void onResume() {
		super.onResume();

		GameSettings settings = getGameSettings();
		settings.selectLanguage(settings.getCurrentLanguage());
		settings.selectWeightClass(settings.getCurrentWeightClass());
		settings.selectRoundOption(settings.getCurrentRoundOption());

		languageAdapter.notifyDataSetChanged();
		weightAdapter.notifyDataSetChanged();
		roundsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		GameSettings settings = getGameSettings();
		PlayerPreferences prefs = getUserAccount();

		// A list id not matched here changes nothing, but the preferences are still saved below.
		switch (parent.getId()) {
		case R.id.language_lv:
			ValueOption language = (ValueOption) languageAdapter.getSettingAt(position);
			settings.selectLanguage(language);
			prefs.setLanguage(language.getValue());
			languageAdapter.notifyDataSetChanged();
			break;
		case R.id.weight_lv:
			WeightClass weight = (WeightClass) weightAdapter.getSettingAt(position);
			settings.selectWeightClass(weight);
			prefs.setGameLevel(weight.getWeight());
			weightAdapter.notifyDataSetChanged();
			break;
		case R.id.rounds_lv:
			GameLengthOption rounds = (GameLengthOption) roundsAdapter.getSettingAt(position);
			settings.selectRoundOption(rounds);
			prefs.setGameRounds(rounds.getSize());
			roundsAdapter.notifyDataSetChanged();
			break;
		}

		// One save covers whichever preference the matching case changed.
		prefs.save();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn:
			navigateToHome();
			break;
		case R.id.start_btn:
			checkCredits();
			break;
		}
	}

	/**
	 * The requests read the saved choices when they are built.
	 */
	@Override
	protected void onCreditsSufficient() {
		EasyTracker.getInstance(this).send(MapBuilder.createEvent("Challenge", "Start", opponentOrigin, null).build());

		// The game and challenge lists go in the same batch as the challenge, so
		// onRequestSucceeded can refresh the session's game list without another round trip.
		RequestBatch batch = new RequestBatch(this);
		batch.addRequestIfAbsent(newChallengeRequest());
		batch.addRequestIfAbsent(new GetGameListRequest());
		batch.addRequestIfAbsent(new GetChallengeListRequest());

		executeRequest(batch);
	}

	protected Request newChallengeRequest() {
		if (playerId == 0) {
			return new RandomChallengeRequest();
		} else {
			return new ChallengeRequest(playerId, playerName);
		}
	}

	/**
	 * A random match may be made at once.
	 */
	protected Game getNewGame(RequestBatch batch) {
		RandomChallengeRequest randomReq = (RandomChallengeRequest) batch.findRequest("random-challenge");
		// A challenge to a named player yields no game here, so only the random-challenge entry is
		// looked up; null means no game opens.
		return randomReq == null ? null : randomReq.getGame();
	}

	@Override
	protected void onRequestSucceeded(RequestBatch batch) {
		// Both lists are expected to be present, since onCreditsSufficient always adds their
		// requests to the batch.
		GetGameListRequest getGameListReq = (GetGameListRequest) batch.findRequest("get-game-list");
		GetChallengeListRequest getChallengeListReq = (GetChallengeListRequest) batch.findRequest("get-challenge-list");

		// Games come first, then challenges. The new ArrayList keeps the request's own list from
		// being changed by addAll.
		List games = new ArrayList(getGameListReq.getGames());
		games.addAll(getChallengeListReq.getChallenges());
		getSessionData().setGameList(games);

		Intent intent = new Intent(this, GameListActivity.class);
		// If a game list is already in the task, CLEAR_TOP closes every screen above it, this one
		// included, and brings that game list to the front.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		// A new game opens above the list.
		Game game = getNewGame(batch);
		if (game != null) {
			getSessionData().setGame(game);
			// Started after the list, so the board sits above it and back returns to the list.
			startActivity(new Intent(this, GameBoardStartActivity.class));
		}
	}
}
