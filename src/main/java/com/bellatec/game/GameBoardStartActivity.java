/*
 * Shows the start board of a new game with both player names, and starts the game flow from the
 * punch button. The session's game and game list are saved to the instance bundle and restored
 * from it only where session data lost them. onPostCreate leaves for the game list when no game is
 * loaded or the game is already over. The button opens GameActivity with start_game_flow set to
 * true and finishes this screen.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameListItem;

import java.util.ArrayList;

import junit.framework.Assert;

public class GameBoardStartActivity extends ChatEnabledActivity implements View.OnClickListener {

	private Button punchButton;
	
	@Override
	protected int getLayoutId() {
		return(R.layout.activity_game_board_start);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	punchButton = (Button)findViewById(R.id.punch_btn);
    	punchButton.setOnClickListener(this);
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
    	outState.putParcelableArrayList("game_list", (ArrayList<GameListItem>)getSessionData().getGameList());
        outState.putParcelable("game", getSessionData().getGame());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
    	// Only session values that were lost are refilled, so data still in memory wins over the
    	// bundle.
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
    	if (game == null) {
    		Intent intent = new Intent(this, GameListActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    	} else if (game.isOver()) {
    		navigateToGameList();
		} else {
			Assert.assertNotNull(getSessionData().getGameList());
	    	
			if (game.isPlayer2Active()) {
				chatButton.setVisibility(View.INVISIBLE);
			} else if (game.isChatBadge()) {
	    		ChatButtonBlinker.start(this, executor, chatButton);
	    	}
	    	
	    	TextView player1NameTv = (TextView)findViewById(R.id.player1_name_tv);
	    	TextView player2NameTv = (TextView)findViewById(R.id.player2_name_tv);
			TextView roundTv = (TextView)findViewById(R.id.round_tv);
	    	
	    	player1NameTv.setText(game.getPlayer1().getName().toUpperCase());
	    	player2NameTv.setText(game.getPlayer2().getName().toUpperCase());
	    	
	    	// The button reads boards_01 when player1 is the current player and boards_02
	    	// otherwise.
	    	punchButton.setText(getResources().getString(game.getPlayer1() == game.getCurrentPlayer() ? R.string.game_round_boards_01 : R.string.game_round_boards_02));
			roundTv.setText(getResources().getString(R.string.game_03));
			
			// The back-to-foreground handling runs only after recreation from a saved state.
			if (savedInstanceState != null) {
                handleBackToForeground();
            }
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.punch_btn:
			startGameFlow();
			break;
		}
	}

	private void startGameFlow() {
		Intent intent = new Intent(this, GameActivity.class);
        // This screen always starts the flow, unlike the round-end screen, which forwards whatever
        // flag it received.
        intent.putExtra("start_game_flow", true);
        startActivity(intent);
		finish();
	}
}
