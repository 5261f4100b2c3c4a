package com.bellatec.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bellatec.game.data.ComputerOption;
import com.bellatec.game.data.FightCard;
import com.bellatec.game.data.GameLengthOption;
import com.bellatec.game.data.GameSettings;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.ValueOption;
import com.bellatec.game.data.WeightClass;
import com.bellatec.game.request.ComputerChallengeRequest;
import com.bellatec.game.request.GetChallengeListRequest;
import com.bellatec.game.request.GetGameListRequest;
import com.bellatec.game.request.RequestBatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * New game settings against the computer: dictionary, weight class, game length and computer
 * level, with the record against the chosen computer. Start checks the credits and sends the
 * challenge; the game it returns opens at once.
 */
public class GameSettingsCompuActivity extends CreditCheckActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The fight cards against the computers 1 to 3.
	 */
	private ArrayList fightCards;
	private String opponentOrigin;

	private MutualResultsFragment mutualResultsFragment;

	private FirstChoiceAdapter languageAdapter;
	private SecondChoiceAdapter weightAdapter;
	private ThirdChoiceAdapter roundsAdapter;
	private FourthChoiceAdapter compuAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_settings_compu);

		Button homeBtn = (Button) findViewById(R.id.home_btn);
		homeBtn.setOnClickListener(this);
		expandTouchArea(homeBtn, 50);

		Button startBtn = (Button) findViewById(R.id.start_btn);
		startBtn.setOnClickListener(this);

		fightCards = getIntent().getParcelableArrayListExtra("fight_cards");
		opponentOrigin = getIntent().getStringExtra("opponent_origin");

		mutualResultsFragment = (MutualResultsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mutual_results);

		languageAdapter = new FirstChoiceAdapter(this);
		weightAdapter = new SecondChoiceAdapter(this);
		roundsAdapter = new ThirdChoiceAdapter(this);
		compuAdapter = new FourthChoiceAdapter(this);

		ListView listView = (ListView) findViewById(R.id.language_lv);
		listView.setAdapter(languageAdapter);
		listView.setOnItemClickListener(this);

		listView = (ListView) findViewById(R.id.weight_lv);
		listView.setAdapter(weightAdapter);
		listView.setOnItemClickListener(this);

		listView = (ListView) findViewById(R.id.rounds_lv);
		listView.setAdapter(roundsAdapter);
		listView.setOnItemClickListener(this);

		listView = (ListView) findViewById(R.id.compu_lv);
		listView.setAdapter(compuAdapter);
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
		settings.selectLayout(settings.getCurrentLayout());
		settings.selectRoundOption(settings.getCurrentRoundOption());
		settings.selectTheme(settings.getCurrentTheme());

		languageAdapter.notifyDataSetChanged();
		weightAdapter.notifyDataSetChanged();
		roundsAdapter.notifyDataSetChanged();
		compuAdapter.notifyDataSetChanged();
		showRecord(settings.getCurrentTheme().getLevel());
	}

	/**
	 * Shows the card of the computer whose id is the level; a level without a card leaves the
	 * record as it is.
	 */
	private void showRecord(long level) {
		for (Iterator it = fightCards.iterator(); it.hasNext(); ) {
			FightCard card = (FightCard) it.next();
			if (card.getOpponent().getId() == level) {
				mutualResultsFragment.setFightCard(card);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		GameSettings settings = getGameSettings();
		PlayerPreferences prefs = getUserAccount();

		switch (parent.getId()) {
		case R.id.language_lv:
			ValueOption language = (ValueOption) languageAdapter.getSettingAt(position);
			settings.selectLanguage(language);
			prefs.setLanguage(language.getValue());
			languageAdapter.notifyDataSetChanged();
			break;
		case R.id.weight_lv:
			WeightClass weight = (WeightClass) weightAdapter.getSettingAt(position);
			settings.selectLayout(weight);
			prefs.setGameLevel(weight.getWeight());
			weightAdapter.notifyDataSetChanged();
			break;
		case R.id.rounds_lv:
			GameLengthOption rounds = (GameLengthOption) roundsAdapter.getSettingAt(position);
			settings.selectRoundOption(rounds);
			prefs.setGameRounds(rounds.getSize());
			roundsAdapter.notifyDataSetChanged();
			break;
		case R.id.compu_lv:
			ComputerOption compu = (ComputerOption) compuAdapter.getSettingAt(position);
			settings.selectTheme(compu);
			prefs.setCompuLevel(compu.getLevel());
			compuAdapter.notifyDataSetChanged();
			showRecord(compu.getLevel());
			break;
		}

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
	 * The request reads the saved choices when it is built.
	 */
	@Override
	protected void onCreditsSufficient() {
		com.google.b.a.a.p.a((Context) this).a(com.google.b.a.a.av.a("Challenge", "Start", opponentOrigin, null).a());

		RequestBatch batch = new RequestBatch(this);
		batch.addRequestIfAbsent(new ComputerChallengeRequest());
		batch.addRequestIfAbsent(new GetGameListRequest());
		batch.addRequestIfAbsent(new GetChallengeListRequest());
		executeRequest(batch);
	}

	/**
	 * As after accepting a challenge: the game list is refreshed and the new game opens above it.
	 */
	@Override
	protected void onRequestError(RequestBatch batch) {
		ComputerChallengeRequest challengeReq = (ComputerChallengeRequest) batch.findRequest("computer-challenge");
		GetGameListRequest getGameListReq = (GetGameListRequest) batch.findRequest("get-game-list");
		GetChallengeListRequest getChallengeListReq = (GetChallengeListRequest) batch.findRequest("get-challenge-list");

		List games = new ArrayList(getGameListReq.getGames());
		games.addAll(getChallengeListReq.getChallenges());
		getSessionData().setGameList(games);

		Intent intent = new Intent(this, GameListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		getSessionData().setGame(challengeReq.getGame());
		startActivity(new Intent(this, GameBoardStartActivity.class));
	}
}
