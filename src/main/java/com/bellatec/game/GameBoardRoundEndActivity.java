/*
 * Shows the summary screen after a round: the last played word with its points, the winner and
 * number of the round just finished, and the longest of that round's three words. Session data
 * holds the current game and game list. onSaveInstanceState writes both to the bundle, and
 * onRestoreInstanceState puts them back only where session data lost them, before onPostCreate
 * reads them to pick a summary. The punched_computer extra selects the computer-punch variant,
 * which reads played words one position further back. The punch button moves on to GameActivity,
 * passing start_game_flow along and finishing this screen.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameListItem;
import com.bellatec.game.data.PlayedWord;
import com.bellatec.game.data.Player;
import com.bellatec.game.data.TileRack;

import java.util.ArrayList;

import junit.framework.Assert;

public class GameBoardRoundEndActivity extends ChatEnabledActivity implements View.OnClickListener {

	private TextView playerOnTurnNameTv;
	private TextView wordTv;
	private TextView longestWordTv;
	private TextView roundWinnerNameTv;
	private TextView roundNumberTv;
	private Button punchButton;

	@Override
	protected int getLayoutId() {
		return(R.layout.activity_game_board_round_end);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	ImageButton twitterBtn = (ImageButton)findViewById(R.id.twitter_btn);
    	ImageButton facebookBtn = (ImageButton)findViewById(R.id.facebook_btn);
    	
    	// enable/disable twitter/facebook buttons
    	boolean tookScreenShot = getIntent().getBooleanExtra("took_screenshot", false);
    	// Sharing is offered only when the launching intent reports a screenshot; INVISIBLE hides
    	// the buttons but keeps their layout space.
    	if (tookScreenShot) {
	    	twitterBtn.setOnClickListener(this);
	    	facebookBtn.setOnClickListener(this);
    	} else {
    		twitterBtn.setVisibility(View.INVISIBLE);
    		facebookBtn.setVisibility(View.INVISIBLE);
    	}
    	punchButton = (Button)findViewById(R.id.punch_btn);
    	punchButton.setOnClickListener(this);
    	playerOnTurnNameTv = (TextView)findViewById(R.id.player_on_turn_name_tv);
    	wordTv = (TextView)findViewById(R.id.word_tv);
    	longestWordTv = (TextView)findViewById(R.id.word_longest_tv);
    	roundWinnerNameTv = (TextView)findViewById(R.id.player_round_winner_name_tv);
    	roundNumberTv = (TextView)findViewById(R.id.round_number_tv);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
    	// The cast requires the session list to be an ArrayList; both the game list and the game
    	// are saved so a recreated activity can rebuild the screen.
    	outState.putParcelableArrayList("game_list", (ArrayList<GameListItem>)getSessionData().getGameList());
        outState.putParcelable("game", getSessionData().getGame());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

    	// Runs between onStart and onPostCreate; values still held in session data are kept, and
    	// only missing ones are taken from the bundle.
    	if (getSessionData().getGameList() == null) {
			ArrayList<GameListItem> gameList = savedInstanceState.getParcelableArrayList("game_list");
	        getSessionData().setGameList(gameList);
    	}

    	if (getSessionData().getGame() == null) {
    		Game game = savedInstanceState.getParcelable("game");
			getSessionData().setGame(game);
    	}
	}
	
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		Game game = getSessionData().getGame();
    	// Without a game there is nothing to summarize, so the game list is brought to the front
    	// with CLEAR_TOP.
    	if (game == null) {
    		Intent intent = new Intent(this, GameListActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    	} else {
    		// With fewer than three turns played no summary is built and the screen goes to the
    		// game list; return skips the rest of the setup.
    		if (game.getTurnsPlayed() < 3) {
    			navigateToGameList();
    			return;
    		}
			Assert.assertNotNull(getSessionData().getGameList());
	    	
			// Chat is hidden while player2 is active; otherwise a pending chat badge makes the
			// button blink.
			if (game.isPlayer2Active()) {
				chatButton.setVisibility(View.INVISIBLE);
			} else if (game.isChatBadge()) {
	    		ChatButtonBlinker.start(this, executor, chatButton);
	    	}
	    	
			boolean showPunchSummary = getIntent().getBooleanExtra("punched_computer", false);
			if (showPunchSummary) {
				showComputerPunchSummary();
			} else {
		    	showRoundSummary();
			}
	    	
			// A non-null bundle means the activity was recreated, so the back-to-foreground
			// handling runs only in that case.
			if (savedInstanceState != null) {
                handleBackToForeground();
            }
    	}
	}
	
	private void showRoundSummary() {
    	Game game = getSessionData().getGame();
    	if (game == null) {
    		navigateToGameList();
    	} else {
    		int round01Res, round02Res;
    		// The two labels are swapped by turn player and then picked by current player. The
    		// button therefore reads boards_01 when player1 is both or neither of turn player and
    		// current player, and boards_02 otherwise; e.g. turn player player2 with current
    		// player player1 gives boards_02.
    		if (game.getPlayer1() == game.getTurnPlayer()) {
    			round01Res = R.string.game_round_boards_01;
    			round02Res = R.string.game_round_boards_02;
    		} else {
    			round01Res = R.string.game_round_boards_02;
    			round02Res = R.string.game_round_boards_01;
    		}
    		
    		// The name line shows the player who is not the turn player, upper-cased and formatted
    		// into boards_06.
    		if (game.getPlayer1() == game.getTurnPlayer()) {
    			String playerOnTurnNameStr = String.format(getResources().getString(R.string.game_round_boards_06), game.getPlayer2().getName().toUpperCase());
    			playerOnTurnNameTv.setText(playerOnTurnNameStr);
    			punchButton.setText(getResources().getString(game.getPlayer1() != game.getCurrentPlayer() ? round02Res : round01Res));    			
    		} else {
    			String playerOnTurnNameStr = String.format(getResources().getString(R.string.game_round_boards_06), game.getPlayer1().getName().toUpperCase());
    			playerOnTurnNameTv.setText(playerOnTurnNameStr);
    			punchButton.setText(getResources().getString(game.getPlayer1() != game.getCurrentPlayer() ? round02Res : round01Res));    			
    		}
    		
    		// The latest played word is shown transliterated through the game's dictionary,
    		// together with its points.
    		PlayedWord word = game.getPlayedWords().get(game.getPlayedWords().size() - 1);
    		String wordStr = TileRack.transliterate(game.getDict(), word.getWord());
    		wordTv.setText(String.format(getResources().getString(R.string.game_round_boards_05), wordStr, word.getPoints()));
    		
    		// The current round has already moved on, so the finished round is one less; e.g.
    		// current round 4 shows the winner and number of round 3. The assert fails with the
    		// round and game id when no winner is recorded.
    		int lastRound = game.getCurrentRound() - 1;
    		Player player = game.getRoundWinner(lastRound);
    		Assert.assertNotNull("lastRound=" + lastRound + ", gameId=" + game.getId(), player);
    		roundWinnerNameTv.setText(player.getName().toUpperCase());
    		roundNumberTv.setText(String.valueOf(lastRound));
    		
    		// resolve the longest word of the last round
    		int startIdx = game.getPlayedWords().size() - 3;
    		String word1 = game.getPlayedWords().get(startIdx).getWord();
    		String word2 = game.getPlayedWords().get(startIdx + 1).getWord();
    		String word3 = game.getPlayedWords().get(startIdx + 2).getWord();
    		String longestWordRaw = word2;
    		if (word2.length() < word1.length() || word2.length() < word3.length()) {
    			longestWordRaw = word1.length() >= word3.length() ? word1 : word3;
    		}
    		
    		String longestWordTrans = TileRack.transliterate(game.getDict(), longestWordRaw);
    		// The count shown is the length of the transliterated text, not of the raw word.
    		longestWordTv.setText(String.format("%s (%d)", longestWordTrans, longestWordTrans.length()));
    	}
	}
	
	private void showComputerPunchSummary() {
		Game game = getSessionData().getGame();
		
		String playerOnTurnNameStr = String.format(getResources().getString(R.string.game_round_boards_06), game.getPlayer1().getName().toUpperCase());
		playerOnTurnNameTv.setText(playerOnTurnNameStr);

		// The entry at size minus 2 is shown and the last entry is left out. E.g. with 7 played
		// words the shown word is index 5, and the round's words are indices 3 to 5.
		PlayedWord word = game.getPlayedWords().get(game.getPlayedWords().size() - 2);
		String wordStr = TileRack.transliterate(game.getDict(), word.getWord());
		wordTv.setText(String.format(getResources().getString(R.string.game_round_boards_05), wordStr, word.getPoints()));
		punchButton.setText(R.string.game_round_boards_02);
		int lastRound = game.getCurrentRound() - 1;
		Player player = game.getRoundWinner(lastRound);
		roundWinnerNameTv.setText(player.getName().toUpperCase());
		roundNumberTv.setText(String.valueOf(lastRound));
		
		// get the longest word in the last round
		int startIdx = game.getPlayedWords().size() - 4;
		String word1 = game.getPlayedWords().get(startIdx).getWord();
		String word2 = game.getPlayedWords().get(startIdx + 1).getWord();
		String word3 = game.getPlayedWords().get(startIdx + 2).getWord();
		String longestWord = word2;
		if (word2.length() < word1.length() || word2.length() < word3.length()) {
			longestWord = word1.length() >= word3.length() ? word1 : word3;
		}
		
		String longestWordTrans = TileRack.transliterate(game.getDict(), longestWord);
		longestWordTv.setText(String.format("%s (%d)", longestWordTrans, longestWordTrans.length()));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus) {
			// By the time the window gains focus the text views have been laid out, so their
			// widths are known when the word lines are shrunk to fit.
			GameUtils.shrinkTextToFit(wordTv);
			GameUtils.shrinkTextToFit(longestWordTv);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; ids not listed here are ignored by this switch.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.facebook_btn:
			shareScreenshotOnFacebook();
			break;
			
		case R.id.twitter_btn:
			shareScreenshot();
			break;
			
		case R.id.punch_btn:
			openGameFromPunch();
			break;
		}
	}

	private void openGameFromPunch() {
		Intent intent = new Intent(this, GameActivity.class);
        // The flow flag is forwarded as received, defaulting to false; finish keeps this summary
        // off the back stack.
        intent.putExtra("start_game_flow", getIntent().getBooleanExtra("start_game_flow", false));
        startActivity(intent);
		finish();
	}
}
