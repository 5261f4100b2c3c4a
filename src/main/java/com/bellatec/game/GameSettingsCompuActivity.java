/*
 * Extends the new game settings screen for a game against the computer. Besides the parent's
 * dictionary, weight and length lists, it shows a list of computer levels and the record against
 * the selected computer. The fight cards arrive in the intent's "fight_cards" extra. Choosing a
 * level saves it to the player's preferences and swaps the shown card. The parent's onCreate calls
 * showOpponent, which sets up the fields that onResume and onItemClick use. The start flow sends a
 * ComputerChallengeRequest, and the game it returns is opened.
 */
package com.bellatec.game;

import android.view.View;
import android.widget.AdapterView;

import com.bellatec.game.data.ComputerOption;
import com.bellatec.game.data.FightCard;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameSettings;
import com.bellatec.game.request.ComputerChallengeRequest;
import com.bellatec.game.request.Request;
import com.bellatec.game.request.RequestBatch;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * New game settings against the computer: the choices of GameSettingsLanguageActivity and the
 * computer level, with the record against the chosen computer. The game that start returns opens
 * at once.
 */
public class GameSettingsCompuActivity extends GameSettingsLanguageActivity {

	/**
	 * The fight cards against the computers 1 to 3.
	 */
	private ArrayList fightCards;

	private MutualResultsFragment mutualResultsFragment;

	private ComputerChoiceAdapter compuAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_game_settings_compu;
	}

	@Override
	protected void showOpponent() {
		// This override doesn't read player_id or player_name; the computer challenge request is
		// built without them.
		fightCards = getIntent().getParcelableArrayListExtra("fight_cards");

		mutualResultsFragment = (MutualResultsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mutual_results);

		compuAdapter = new ComputerChoiceAdapter(this);
		showOptions(R.id.compu_lv, compuAdapter);
	}

	/**
	 * The option lists may have been rebuilt while away, so the marks are set again from the
	 * stored preferences.
	 */
	@Override
	public void onResume() {
		super.onResume();

		GameSettings settings = getGameSettings();
		settings.selectComputerOption(settings.getCurrentComputerOption());

		compuAdapter.notifyDataSetChanged();
		showRecord(settings.getCurrentComputerOption().getLevel());
	}

	/**
	 * Shows the card of the computer whose id is the level; a level without a card leaves the
	 * record as it is.
	 */
	private void showRecord(long level) {
		// Every card with a matching id is set in turn, so if ids repeat, the last match is the
		// one shown.
		for (Iterator it = fightCards.iterator(); it.hasNext(); ) {
			FightCard card = (FightCard) it.next();
			if (card.getOpponent().getId() == level) {
				mutualResultsFragment.setFightCard(card);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent.getId() == R.id.compu_lv) {
			// getSettingAt returns an OptionItem, so this cast needs the store's fourth options to
			// be ComputerOption entries.
			ComputerOption compu = (ComputerOption) compuAdapter.getSettingAt(position);
			getGameSettings().selectComputerOption(compu);
			// The parent's onItemClick is bypassed for this list, so its save doesn't run, and the
			// level is saved here instead.
			getUserAccount().setCompuLevel(compu.getLevel());
			getUserAccount().save();
			compuAdapter.notifyDataSetChanged();
			showRecord(compu.getLevel());
		} else {
			super.onItemClick(parent, view, position, id);
		}
	}

	@Override
	protected Request newChallengeRequest() {
		return new ComputerChallengeRequest();
	}

	@Override
	protected Game getNewGame(RequestBatch batch) {
		// onCreditsSufficient always puts the computer-challenge request in the batch, so
		// findRequest is expected to find it; a null would throw here.
		return ((ComputerChallengeRequest) batch.findRequest("computer-challenge")).getGame();
	}
}
