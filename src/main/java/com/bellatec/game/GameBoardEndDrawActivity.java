/*
 * Shows the final board of a game that ended in a draw: the name of the player who made the last
 * move and that word with its points. Like the other boards, it keeps the game and game list in
 * session data and restores them from the instance bundle before onPostCreate runs. onPostCreate
 * asserts the draw state, clears any notification for the game and fills the views. The rematch,
 * punch and share buttons are routed through onClick.
 */
package com.bellatec.game;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameListItemGame;
import com.bellatec.game.data.PlayedWord;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.TileRack;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Board displayed as the game has finished with a draw. Only rematch or back
 * to games list makes sense next.
 */
public class GameBoardEndDrawActivity extends ChatEnabledActivity implements View.OnClickListener
{
    /**
     * Layout resource for this board, handed to ChatEnabledActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_board_end_draw;
    }

    /**
     * Looked up in onCreate and filled in onPostCreate.
     */
    private TextView playerNotOnTurnNameView;
    private TextView wordView;
	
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
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The raw ArrayList cast needs the session list to be an ArrayList at run time. The keys
		// must match those read in onRestoreInstanceState.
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

	@Override protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		Game model = getSessionData().getGame();
		// Without a game, the list is opened with CLEAR_TOP, which finishes activities above an
		// existing list instance.
		if (model == null) {
			Intent intent = new Intent(this, GameListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else {
			// The assertion message carries the game id, so a failure shows which game reached
			// this board in another state.
			Assert.assertTrue("game_id=" + model.getId(), model.getState().equals("draw"));

            Assert.assertNotNull(getSessionData().getGameList());
			
			// The chat button is hidden when isPlayer2Active is true. Otherwise a pending chat
			// badge makes it blink on the activity's executor.
			if (model.isPlayer2Active()) {
				chatButton.setVisibility(View.INVISIBLE);
			}
			else if (model.isChatBadge()) {
				ChatButtonBlinker.start(this, executor, chatButton);
			}
			
			// cancel possible old notification for this game
			NotificationManager notificationManager = ((NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE));
			// Removes a notification posted with the tag game- plus the game id and id 0. If no
			// such notification exists, the call does nothing.
			notificationManager.cancel("game-" + model.getId(), 0);
	
	        // show name of player and his word
	        Assert.assertTrue(model.getTurnsPlayed() > 0);
	        // Chosen by the parity of the turn count. An odd count such as 3 names player 1; an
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
			
			// A non-null bundle means the activity was recreated rather than freshly opened.
			if (savedInstanceState != null) {
				handleBackToForeground();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Both the word and the draw label are shrunk once the window has focus and the views have
		// sizes.
		if (hasFocus) {
	        GameUtils.shrinkTextToFit(wordView);
	        GameUtils.shrinkTextToFit((TextView) findViewById(R.id.draw_tv));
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

	private void startRematch()
	{
		// The game is read without a null check, so a game must be in the session when rematch is
		// pressed. Its dictionary becomes the saved account language before the settings screen
		// opens for the same opponent.
		Game model = getSessionData().getGame();
		
		// Set language according to the finished game
		getUserAccount().setLanguage(model.getDict());
		getUserAccount().saveSetting(PlayerPreferences.LANGUAGE_PREFIX);

		Intent intent = new Intent(this, GameSettingsLanguageActivity.class);
		intent.putExtra("player_id", model.getOpponentPlayer().getId());
		intent.putExtra("player_name", model.getOpponentPlayer().getName());
		intent.putExtra("opponent_origin", "rematch");
		startActivity(intent);
	}

	private void startGameActivity()
	{
		// Passes start_game_flow on unchanged, defaulting to false. finish() drops this board from
		// the back stack.
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra("start_game_flow", getIntent().getBooleanExtra("start_game_flow", false));
		startActivity(intent);
		finish();
	}
}
