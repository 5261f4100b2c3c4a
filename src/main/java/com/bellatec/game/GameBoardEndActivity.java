/*
 * Shows the final board of a game won outright: the round, the name of the player who made the
 * last move, that word with its points, the winner's name with how the game was won, and a
 * punch-star image. The game and game list are kept in the session data and saved to and restored
 * from the instance bundle. onPostCreate leaves for the game list when there is no game or the
 * game is not over; otherwise it fills the views. The buttons lead to a rematch setup, to
 * GameActivity, or to screenshot sharing.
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
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.TileRack;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Board displayed as the game has finished with a normal win. Only rematch or back
 * to games list makes sense next.
 */
public class GameBoardEndActivity extends ChatEnabledActivity implements View.OnClickListener
{
    /**
     * Layout resource for this board, handed to ChatEnabledActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_board_end;
    }

	/**
	 * Each of these views is looked up in onCreate and filled in onPostCreate.
	 */
	private TextView playerNotOnTurnNameView;
	private TextView wordView;
	private TextView winnerNameView;
	private TextView winnerByView;
	private ImageView punchedStarsView;
	private TextView roundNumberView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		((Button) findViewById(R.id.rematch_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.punch_btn)).setOnClickListener(this);
		ImageButton twitterButton = (ImageButton) findViewById(R.id.twitter_btn);
		ImageButton facebookButton = (ImageButton) findViewById(R.id.facebook_btn);
		// The share buttons only work after a screenshot was taken. Otherwise they are set
		// INVISIBLE, which keeps their space in the layout.
		if (getIntent().getBooleanExtra("took_screenshot", false)) {
			twitterButton.setOnClickListener(this);
			facebookButton.setOnClickListener(this);
		}
		else {
			twitterButton.setVisibility(View.INVISIBLE);
			facebookButton.setVisibility(View.INVISIBLE);
		}

        playerNotOnTurnNameView = (TextView) findViewById(R.id.player_not_on_turn_name_tv);
        wordView = (TextView) findViewById(R.id.word_tv);
		winnerNameView = (TextView) findViewById(R.id.player_winner_name_tv);
		winnerByView = (TextView) findViewById(R.id.winner_by_tv);
		punchedStarsView = (ImageView) findViewById(R.id.punched_stars_iv);
		roundNumberView = (TextView) findViewById(R.id.round_number_tv);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The raw ArrayList cast needs the session list to be an ArrayList at run time. The keys
		// must match those read back in onRestoreInstanceState.
		outState.putParcelableArrayList("game_list", (ArrayList) getSessionData().getGameList());
		outState.putParcelable("game", getSessionData().getGame());
	}

	/**
	 * Restore game information in case activity was killed and recreated.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only null session entries are filled, so data still in memory wins over the bundle copy.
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
		// The two exits differ. No game goes through navigateToGameList, while a game that is not
		// over opens the list directly with CLEAR_TOP.
		if (model == null) {
			// when starting the board activity the game must already be set
			navigateToGameList();
		}
		else if (!model.isOver()) {
			Intent intent = new Intent(this, GameListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else {
            Assert.assertNotNull(getSessionData().getGameList());
			
			// The chat button is hidden when isPlayer2Active is true. Otherwise a pending chat
			// badge makes it blink on the activity's executor.
			if (model.isPlayer2Active()) {
				chatButton.setVisibility(View.INVISIBLE);
			}
			else if (model.isChatBadge()) {
				ChatButtonBlinker.start(this, executor, chatButton);
			}
			
			// round
	        int round = (model.getTurnsPlayed() - 1) / 3 + 1;
	        roundNumberView.setText(String.valueOf(round));
	        
	        // show name of player and his word
	        Assert.assertTrue(model.getTurnsPlayed() > 0);
	        // Chosen by the parity of the turn count. An odd count such as 5 names player 1; an
	        // even count such as 4 names player 2.
	        if (model.getTurnsPlayed() % 2 == 0) {
	            // player 2 played the last word
	            String playerNotOnTurn = String.format(getResources().getString(R.string.game_round_boards_06), model.getPlayer2().getName().toUpperCase());
	            playerNotOnTurnNameView.setText(playerNotOnTurn);
	        }
	        else {
	        	// player 1
	            String playerNotOnTurn = String.format(getResources().getString(R.string.game_round_boards_06), model.getPlayer1().getName().toUpperCase());
	            playerNotOnTurnNameView.setText(playerNotOnTurn);
	        }
			// The last word is read from the end of the list, so at least one played word must
			// exist.
			PlayedWord word = model.getPlayedWords().get(model.getPlayedWords().size() - 1);
			String wordStr = TileRack.transliterate(model.getDict(), word.getWord());
			wordView.setText(String.format(getResources().getString(R.string.game_round_boards_05), wordStr, word.getPoints()));
			
			winnerNameView.setText(model.getWinner().getName().toUpperCase());
			// Only the states jury and ko set a text here. Any other state leaves winnerByView as
			// the layout defines it.
			if (model.getState().equals("jury")) {
				winnerByView.setText(getResources().getString(R.string.game_round_boards_10));
			}
			else if (model.getState().equals("ko")) {
				winnerByView.setText("KO");
			}
			
			// The turn count modulo 3 picks the stars, with 0 meaning three. 6 turns shows
			// punch_three, 7 shows punch_one and 8 shows punch_two.
			switch (model.getTurnsPlayed() % 3) {
			case 0:
				punchedStarsView.setImageResource(R.drawable.punch_three);
				break;
			case 1:
				punchedStarsView.setImageResource(R.drawable.punch_one);
				break;
			case 2:
				punchedStarsView.setImageResource(R.drawable.punch_two);
				break;
			}
			
			// A non-null bundle means the activity was recreated rather than freshly opened.
			if (savedInstanceState != null) {
				handleBackToForeground();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Text fitting waits for window focus, when the word view has a laid-out width.
		if (hasFocus) {
	        GameUtils.shrinkTextToFit(wordView);
		}
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view)
	{
		// The parent class sees every click first. Ids not listed below are left to it.
		super.onClick(view);
		
		switch (view.getId())
		{
		case R.id.rematch_btn:
			startRematch();
			break;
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
	 * Does nothing without a game. Otherwise it stores the finished game's dictionary as the
	 * account language, then opens language settings with the opponent's id and name and the
	 * origin rematch. This board is not finished, so back returns to it.
	 */
	private void startRematch()
	{
		Game model = getSessionData().getGame();
		if (model != null) {
			// Set language according to the finished game
			getUserAccount().setLanguage(model.getDict());
			getUserAccount().saveSetting(PlayerPreferences.LANGUAGE_PREFIX);
			Intent intent = new Intent(this, GameSettingsLanguageActivity.class);
			intent.putExtra("player_id", model.getOpponentPlayer().getId());
			intent.putExtra("player_name", model.getOpponentPlayer().getName());
			intent.putExtra("opponent_origin", "rematch");
			startActivity(intent);
		}
	}

	/**
	 * Passes start_game_flow on unchanged, defaulting to false. finish() drops this board from the
	 * back stack.
	 */
	private void startGameActivity()
	{
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra("start_game_flow", getIntent().getBooleanExtra("start_game_flow", false));
		startActivity(intent);
		finish();
	}
}
