/*
 * Shows the final board of a game ended by TKO: the winner's name, the round, a punch-star image,
 * and a line saying whether the loser resigned or the game expired. The game and game list live in
 * session data and are restored from the instance bundle before onPostCreate runs. onPostCreate
 * sends the user to the game list unless the game's state is tko. For a tko game it clears the
 * game's notification and fills the views. onClick routes the rematch, punch and share buttons.
 */
package com.bellatec.game;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameListItemGame;
import com.bellatec.game.data.PlayerPreferences;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Board displayed as the game has finished with a TKO or KO. Only rematch or back
 * to games list makes sense next.
 */
public class GameBoardEndTKOActivity extends ChatEnabledActivity implements View.OnClickListener
{
    /**
     * Layout resource for this board, handed to ChatEnabledActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_board_end_tko;
    }

    /**
     * Looked up in onCreate and filled in onPostCreate.
     */
    private TextView winnerNameView;
    private ImageView punchedStarsView;
    private TextView roundNumberView;
    private TextView resignedView;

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

        winnerNameView = (TextView) findViewById(R.id.player_winner_name_tv);
		punchedStarsView = (ImageView) findViewById(R.id.punched_stars_iv);
		roundNumberView = (TextView) findViewById(R.id.round_number_tv);
        resignedView = (TextView) findViewById(R.id.player_resigned_tv);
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

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		Game model = getSessionData().getGame();
		// Calling equals on the literal handles a null state, so both a missing game and a game in
		// any other state lead to the game list.
		if (model == null || !"tko".equals(model.getState())) {
			navigateToGameList();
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
			
			// cancel possible old notification for this game
			NotificationManager notificationManager = ((NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE));
			// The tag is game- plus the game id, with notification id 0. Nothing happens if no
			// such notification is showing.
			notificationManager.cancel("game-" + model.getId(), 0);
			
			// winner
			winnerNameView.setText(model.getWinner().getName().toUpperCase());
			// round
			roundNumberView.setText(String.valueOf(model.getCurrentRound()));

            // the game either expired or the other player resigned
            GameListItemGame item = getSessionData().findGameById(model.getId());
            // A game with no list item counts as a resignation, with the loser named.
            // Only the "expired" stage shows the expiry text.
            if ((item == null) || !item.getStage().equals("expired")) {
                // The loser's uppercased name is formatted into game_round_boards_07. This is also
                // the text shown when the game is missing from the session list.
                resignedView.setText(String.format(getResources().getString(R.string.game_round_boards_07), model.getLoser().getName().toUpperCase()));
            }
            else {
                resignedView.setText(getString(R.string.game_round_boards_14));
            }

			// The turn count modulo 3 picks the stars, with 0 meaning three. 9 turns shows
			// punch_three, 10 shows punch_one and 11 shows punch_two.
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
	
	private void startRematch()
	{
		// The game is read without a null check, so a game must be in the session. Its dictionary
		// becomes the saved account language before language settings open with the opponent and
		// origin rematch.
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
