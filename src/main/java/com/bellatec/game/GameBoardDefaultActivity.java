/*
 * Shows the board between turns: the last played word with its points, the name of the player not
 * on turn, the round number and a punch-star image, plus a punch button that leads into
 * GameActivity. The game and the game list live in the shared session data. onSaveInstanceState
 * writes both to the bundle, and onRestoreInstanceState puts them back only where the session lost
 * them. Android runs onRestoreInstanceState before onPostCreate, so the board is drawn from
 * whichever copy survived. onPostCreate picks one of two board states from the punched_computer
 * extra, and onClick routes the share and punch buttons.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameListItemGame;
import com.bellatec.game.data.PlayedWord;
import com.bellatec.game.data.TileRack;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Activity showing the default or start game status - the state waiting for a player to punch.
 */
public class GameBoardDefaultActivity extends ChatEnabledActivity implements View.OnClickListener {

    /**
     * Layout resource for this board, handed to ChatEnabledActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_board_default;
    }
	
    private TextView playerNotOnTurnNameView;
    private TextView wordView;
    private ImageView punchedStarsView;
    private TextView roundNumberView;
    private Button punchButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The share buttons only work after a screenshot was taken. Otherwise they are set
		// INVISIBLE, which hides them but keeps their space in the layout.
		ImageButton twitterButton = (ImageButton) findViewById(R.id.twitter_btn);
		ImageButton facebookButton = (ImageButton) findViewById(R.id.facebook_btn);
		if (getIntent().getBooleanExtra("took_screenshot", false)) {
			twitterButton.setOnClickListener(this);
			facebookButton.setOnClickListener(this);
		}
		else {
			twitterButton.setVisibility(View.INVISIBLE);
			facebookButton.setVisibility(View.INVISIBLE);
		}
		punchButton = (Button) findViewById(R.id.punch_btn);
		punchButton.setOnClickListener(this);

        // Views are looked up once here so the show methods called from onPostCreate can fill
        // them.
        playerNotOnTurnNameView = (TextView) findViewById(R.id.player_not_on_turn_name_tv);
        wordView = (TextView) findViewById(R.id.word_tv);
        punchedStarsView = (ImageView) findViewById(R.id.punched_stars_iv);
        roundNumberView = (TextView) findViewById(R.id.round_number_tv);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The raw ArrayList cast needs the session's game list to be an ArrayList at run time. The
		// keys must match those read in onRestoreInstanceState.
		outState.putParcelableArrayList("game_list", (ArrayList) getSessionData().getGameList());
		outState.putParcelable("game", getSessionData().getGame());
	}

	/**
	 * Restore game information in case activity was killed and recreated.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only null session entries are filled, so a game still held in memory wins over the
		// bundle copy.
		if (getSessionData().getGameList() == null) {
			ArrayList<GameListItemGame> gameList = savedInstanceState.getParcelableArrayList("game_list");
			getSessionData().setGameList(gameList);
		}
		if (getSessionData().getGame() == null) {
			Game model = savedInstanceState.getParcelable("game");
			getSessionData().setGame(model);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		Game model = getSessionData().getGame();
		// Without a game there is nothing to draw. The game list is opened with CLEAR_TOP, which
		// finishes any activities above an existing list instance in the task.
		if (model == null) {
			Intent intent = new Intent(this, GameListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else {
            Assert.assertNotNull(getSessionData().getGameList());
			
			// The chat button is hidden when isPlayer2Active is true. Otherwise a pending chat
			// badge makes it blink, using the activity's executor.
			if (model.isPlayer2Active()) {
				chatButton.setVisibility(View.INVISIBLE);
			}
			else if (model.isChatBadge()) {
				ChatButtonBlinker.start(this, executor, chatButton);
			}
	
			// The punched_computer extra selects the board shown right after a punch against the
			// computer. Without it, the regular between-turns board is drawn.
			if (getIntent().getBooleanExtra("punched_computer", false)) {
				showPlayerTurnState();
			}
			else {
				showDefaultState();
			}
			// A non-null bundle means the activity was recreated rather than freshly opened.
			if (savedInstanceState != null) {
				handleBackToForeground();
			}
		}
	}

    /*
     * Shows the board after the player has punched the computer.
     */
    private void showPlayerTurnState()
    {
        Game model = getSessionData().getGame();

        String playerNotOnTurn = String.format(getResources().getString(R.string.game_round_boards_06), model.getPlayer1().getName().toUpperCase());
        playerNotOnTurnNameView.setText(playerNotOnTurn);
        punchButton.setText(getResources().getString(R.string.game_round_boards_02));
        // Reads the second-to-last played word, so at least two words must exist or get throws
        // IndexOutOfBoundsException. Player 1 is always the name shown here.
        PlayedWord word = model.getPlayedWords().get(model.getPlayedWords().size() - 2);
        String wordStr = TileRack.transliterate(model.getDict(), (word.getWord()));
        wordView.setText(String.format(getResources().getString(R.string.game_round_boards_05), wordStr, word.getPoints()));
        roundNumberView.setText(String.valueOf(model.getCurrentRound()));
        // Stars come from the turn count minus one. With 5 turns played, 4 % 3 = 1 shows
        // punch_one; a remainder of 0 or 2 shows punch_two.
        int stars = (model.getTurnsPlayed() - 1) % 3;
        punchedStarsView.setImageResource(stars == 1 ? R.drawable.punch_one : R.drawable.punch_two);
    }

    /*
     * Shows the last played word and the player who is not on turn.
     */
    private void showDefaultState()
    {
        Game model = getSessionData().getGame();
		// The name shown is the player who is not the turn player. The button reads
		// game_round_boards_01 when the turn player is also the current player, and
		// game_round_boards_02 otherwise.
		if (model.getPlayer1() == model.getTurnPlayer()) {
			String playerNotOnTurn = String.format(getResources().getString(R.string.game_round_boards_06), model.getPlayer2().getName().toUpperCase());
			playerNotOnTurnNameView.setText(playerNotOnTurn);
			punchButton.setText(getResources().getString((model.getPlayer1() == model.getCurrentPlayer() ? R.string.game_round_boards_01 : R.string.game_round_boards_02)));
		}
		else {
			String playerNotOnTurn = String.format(getResources().getString(R.string.game_round_boards_06), model.getPlayer1().getName().toUpperCase());
			playerNotOnTurnNameView.setText(playerNotOnTurn);
			punchButton.setText(getResources().getString((model.getPlayer2() == model.getCurrentPlayer() ? R.string.game_round_boards_01 : R.string.game_round_boards_02)));
		}
		
		if (model.getPlayedWords().size() == 0) {
			// no word played yet
			navigateToGameList();
		}
		else {
			// Shows the newest played word, transliterated through the game's dictionary, with its
			// points.
			PlayedWord word = model.getPlayedWords().get(model.getPlayedWords().size() - 1);
			String wordStr = TileRack.transliterate(model.getDict(), (word.getWord()));
            wordView.setText(String.format(getResources().getString(R.string.game_round_boards_05), wordStr, word.getPoints()));
            roundNumberView.setText(String.valueOf(model.getCurrentRound()));
            // Uses the full turn count: 4 turns gives 4 % 3 = 1 and punch_one, while 3 or 5 turns
            // give punch_two.
            int stars = model.getTurnsPlayed() % 3;
            punchedStarsView.setImageResource(stars == 1 ? R.drawable.punch_one : R.drawable.punch_two);
		}
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Text fitting waits for window focus, when the word view has been laid out and has a
		// width to fit into.
		if (hasFocus) {
	        GameUtils.shrinkTextToFit(wordView);
		}
	}

	/*
	 * OnClickListener impl.
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view)
	{
		// The parent class sees every click first. Ids not listed below are left to it.
		super.onClick(view);
		
		switch (view.getId())
		{
		case R.id.facebook_btn:
			shareScreenshotOnFacebook();
			break;
		case R.id.twitter_btn:
			shareScreenshot();
			break;
		case R.id.punch_btn:
			startGameActivity();
			break;
		}
	}

	/**
	 * Opens the game activity and finishes this one.
	 */
	private void startGameActivity()
	{
		Intent intent = new Intent(this, GameActivity.class);
		// The start_game_flow extra is passed on unchanged and defaults to false. finish() removes
		// this board, so back does not return to it.
		intent.putExtra("start_game_flow", getIntent().getBooleanExtra("start_game_flow", false));
		startActivity(intent);
		finish();
	}
}
