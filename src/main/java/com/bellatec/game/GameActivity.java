/*
 * Runs the board screen of a two-player word game. It sizes the board from the display, lets the
 * user chain adjacent tiles into a word, and sends punch, shuffle, chat, resign, stats and
 * word-report requests through RequestBatch. Server results arrive in onRequestSucceeded and
 * onPostRequest, which pass a Game to applyGameState or updateGame; those set a PendingAction in
 * inputMode, and refreshView redraws the screen for that mode. inputMode also decides whether
 * touches reach the normal views and what a board tap does next, such as replaying the old board
 * or leaving for a round-end or game-end screen. The selection lives in selectedTiles, whose tiles
 * belong to the game's new board, and it is saved per game on pause so updateGame can restore it.
 */
package com.bellatec.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.bellatec.game.data.AppConfig;
import com.bellatec.game.data.Board;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameListItemGame;
import com.bellatec.game.data.GameSave;
import com.bellatec.game.data.PlayedWord;
import com.bellatec.game.data.Player;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.RemoteNotif;
import com.bellatec.game.data.Tile;
import com.bellatec.game.data.TileRack;
import com.bellatec.game.data.ValueOption;
import com.bellatec.game.request.DictionaryFeedbackRequest;
import com.bellatec.game.request.GetChatRequest;
import com.bellatec.game.request.GetGameRequest;
import com.bellatec.game.request.GetPlayerStatsRequest;
import com.bellatec.game.request.PunchRequest;
import com.bellatec.game.request.RequestBatch;
import com.bellatec.game.request.ResignGameRequest;
import com.bellatec.game.request.ShuffleRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import junit.framework.Assert;

public class GameActivity extends ScreenshotActivity implements View.OnClickListener, BoardGestureListener {
	
	/**
	 * Board size in pixels, chosen in onCreate from the display width. The fields are static, so
	 * every instance, and any other class reading them, shares the last values set.
	 */
	public static int boardWidth = 320;
	public static int boardHeight = 320;
	
	private SharedPreferences preferences;
	private Game game;
	/**
	 * Tiles the user has chained so far, in order. Each tile belongs to the game's new board and
	 * is flagged used while it is in the rack. After a shuffle the rack is replaced rather than
	 * cleared, and it is saved per game on pause.
	 */
	private TileRack selectedTiles = new TileRack();
	/**
	 * Current PendingAction. It decides touch routing in dispatchTouchEvent, what onBoardTap and
	 * requestPunch do, and which branch of refreshView draws the screen. It stays null until
	 * updateGame or applyGameState sets it.
	 */
	private PendingAction inputMode;
	/**
	 * Read from the start_game_flow intent extra and set false once a punch, shuffle, resign or
	 * changed refresh arrives. While it is true, onBoardTap ignores taps on a finished game and
	 * lets a replayed player2-active turn go straight to input.
	 */
	private boolean startGameFlow;
	private GameBoardContainer boardContainer;
	
	private BoardGestureDetector touchHandler;
	/**
	 * Single-thread scheduler handed to ChatButtonBlinker and exposed through getScheduler. It is
	 * shut down and set to null in onDestroy, so getScheduler returns null afterwards.
	 */
	private ScheduledExecutorService scheduler;
	
	protected Chartboost chartboost;
	private ChartboostDelegate chartboostDelegate = new ChartboostEventLogger(this);	
	
	
	private ImageButton shufflesButton;
	private ImageButton gloveButton;
	private TextView selectedWordView;
	private TextView selectedWordPointsView;
	private TextView player1NameView;
	private TextView player2NameView;
	private TextView player1ScoreView;
	private TextView player2ScoreView;
	private TextView wordPoints1View;
	private TextView wordPoints2View;
	private TextView roundView;
	private TextView punchView;
	private ImageView flagView;
	private TextView shufflesTextView;
	
	private ImageView bonusStar1View;
	private ImageView bonusStar2View;
	private TextView bonusStar1TextView;
	private TextView bonusStar2TextView;
	
	private Button chatButton;
	private Button menuButton;
	private View rootView;
	/**
	 * Text size of the selected-word view as laid out. It is used to reset the view before each
	 * shrink-to-fit, so a shorter word can grow back to full size.
	 */
	private float defaultTextSize;
	
	//==============================================================================================
	// Lifecycle
	//==============================================================================================	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
        
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Picks the board size from the screen width, with height as the tiebreak in two bands.
	    // For example, 720x1280 falls in the under-800 band with height of at least 1000, giving
	    // 720x720. A width of 540 gives 480x480, and any width of 1080 or more gives 1080x1080.
	    if (metrics.widthPixels < 480) {
	    	GameActivity.boardWidth = 320;
	    	GameActivity.boardHeight = 320;
	    }
	    else if (metrics.widthPixels < 600) {
	    	GameActivity.boardWidth = 480;
	    	GameActivity.boardHeight = 480;
	    }
	    else if (metrics.widthPixels < 720) {
	    	if (metrics.heightPixels <= 800) {
	    		GameActivity.boardWidth = 480;
	    		GameActivity.boardHeight = 480;
	    	} else {
	    		GameActivity.boardWidth = 600;
	    		GameActivity.boardHeight = 600;
	    	}
	    }
	    else if (metrics.widthPixels < 800) {
	    	if (metrics.heightPixels < 1000) {
	    		GameActivity.boardWidth = 600;
	    		GameActivity.boardHeight = 600;
	    	} else {
	    		GameActivity.boardWidth = 720;
	    		GameActivity.boardHeight = 720;
	    	}
	    }
	    else if (metrics.widthPixels < 1080) {
	    	GameActivity.boardWidth = 720;
	    	GameActivity.boardHeight = 800;
	    }
	    else {
	    	GameActivity.boardWidth = 1080;
	    	GameActivity.boardHeight = 1080;
	    }
		
		scheduler = Executors.newScheduledThreadPool(1);
		rootView = findViewById(R.id.root_view);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boardContainer = (GameBoardContainer) findViewById(R.id.game_board_container);
		// The detector reports swipes and taps on the board back to this activity through
		// BoardGestureListener, and dispatchTouchEvent feeds it every event.
		touchHandler = new BoardGestureDetector(this, boardContainer, this); 	

		Button b = (Button) findViewById(R.id.home_btn);
		b.setOnClickListener(this);
		expandTouchArea(b, 50);

		startGameFlow = getIntent().getBooleanExtra("start_game_flow", false);
        
		chatButton = (Button) findViewById(R.id.chat_btn);
		chatButton.setOnClickListener(this);
		expandTouchArea(chatButton, 50);
		
		menuButton = (Button) findViewById(R.id.menu_btn);
		menuButton.setOnClickListener(this);
		expandTouchArea(menuButton, 50);
		
		b = (Button) findViewById(R.id.score_btn);
		b.setOnClickListener(this);
		expandTouchArea(b, 50);
		
		selectedWordView = (TextView) findViewById(R.id.selected_word_tv);
		selectedWordView.setOnClickListener(this);
		defaultTextSize = selectedWordView.getTextSize();
		
		shufflesTextView = (TextView) findViewById(R.id.shuffles_tv);
		
		shufflesButton = (ImageButton) findViewById(R.id.shuffles_ibtn);
		gloveButton = (ImageButton) findViewById(R.id.glove_ibtn);		
		selectedWordPointsView = (TextView) findViewById(R.id.selected_word_points_tv);
		
		player1NameView = (TextView) findViewById(R.id.player1_name_tv);
		player1ScoreView = (TextView) findViewById(R.id.player1_score_tv);
		player2NameView = (TextView) findViewById(R.id.player2_name_tv);
		player2ScoreView = (TextView) findViewById(R.id.player2_score_tv);
		wordPoints1View = (TextView) findViewById(R.id.word_points1);
		wordPoints2View = (TextView) findViewById(R.id.word_points2);

		roundView = (TextView) findViewById(R.id.round_tv);
		punchView = (TextView) findViewById(R.id.punch_tv);
		flagView = (ImageView) findViewById(R.id.flag_iv);
		bonusStar1View = (ImageView) findViewById(R.id.bonus_star1_iv);
		bonusStar1TextView = (TextView) findViewById(R.id.bonus_star1_tv);
		bonusStar2View = (ImageView) findViewById(R.id.bonus_star2_iv);
		bonusStar2TextView = (TextView) findViewById(R.id.bonus_star2_tv);
		
		player1NameView.setOnClickListener(this);
		player2NameView.setOnClickListener(this);		
		gloveButton.setOnClickListener(this);
		shufflesButton.setOnClickListener(this);
		
		// Context Menu
		registerForContextMenu(menuButton);
		
		// Clears the application's reference to a game activity. updateActiveActivity sets it to
		// this activity just before leaving for a result or sharing screen, and releaseViews
		// checks it.
		BellaTecApplication.instance.setGameActivity(null);
		
		PlayerPreferences acct = getUserAccount();
		// The ad session is set up only when the account reports unlimited access, the configured
		// provider is chartboost, and at most one punch remains before the next ad. Loading at
		// that point means an interstitial can already be cached when the next punch brings the
		// counter to zero.
		if (acct.hasUnlimitedAccess()) {
			if ("chartboost".equals(AppConfig.adProvider)) {
				if (acct.getPunchesToNextAd() <= 1) {
					chartboost = Chartboost.sharedChartboost();
					String appID = "YOUR_CHARTBOOST_APP_ID";
					String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
					chartboost.onCreate(this, appID, appSignature, chartboostDelegate);

					// Notify the beginning of a user session.
					chartboost.startSession();

					chartboost.onStart(this);
					
					chartboost.setImpressionsUseActivities(true);
				    
				    // Cache an Interstitial if none is cached yet
				    if (!chartboost.hasCachedInterstitial(AppConfig.gameName)) {
				    	chartboost.cacheInterstitial(AppConfig.gameName);
				    }
				}
			}
		}
	}
	
	//==============================================================================================
	// Save and Restore State
	//==============================================================================================	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    
	    // Stores the session's game list and game so a recreated activity can restore them. The
	    // cast requires the session list to be an ArrayList at runtime.
	    outState.putParcelableArrayList("game_list", (ArrayList) getSessionData().getGameList());
	    outState.putParcelable("game", getSessionData().getGame());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    
	    // Restores only what the session lost, so data still held in memory takes precedence over
	    // the saved bundle.
	    if (getSessionData().getGameList() == null) {
	    	ArrayList dataList = savedInstanceState.getParcelableArrayList("game_list");
	    	getSessionData().setGameList(dataList);
	    }
	    
	    if (getSessionData().getGame() == null) {
	    	Game gameData = savedInstanceState.getParcelable("game");
	    	getSessionData().setGame(gameData);
	    }
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		Game gameData = getSessionData().getGame();
		
		// Without a game there is nothing to show, so the game list is brought back, clearing
		// activities above it.
		if (gameData == null) {
			Intent intent = new Intent(this, GameListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else {
			// Once a game is present, the screen relies on the session game list being present
			// too; the assertion fails at once otherwise.
			Assert.assertNotNull("gameList", getSessionData().getGameList());
			// Draws the session game. updateGame chooses the input mode from the game and from any
			// saved selection.
			updateGameAndRefresh(gameData, true);

			// A non-null bundle means the activity was recreated, so the base class's
			// return-to-foreground handling runs as well.
			if (savedInstanceState != null) {
				handleBackToForeground();
			}
		}
	}	
	
	//==============================================================================================
	// TouchHandler
	//==============================================================================================	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		int x = (int)event.getRawX();
		int y = (int)event.getRawY();
		
		// Touches go through normal view dispatch while input is active or passive, or when they
		// fall outside the board. In other modes, touches on the board reach only the gesture
		// detector. Every event then also goes to the detector, except when dispatch threw a
		// NullPointerException, which returns early.
		if ((inputMode == PendingAction.InputPassive) || (inputMode == PendingAction.InputActive) || !touchHandler.isInside(x, y)) {
			try {
				super.dispatchTouchEvent(event);
			} catch (NullPointerException e) {
				return true;
			}
		} 
		
		touchHandler.handleTouch(event);
		return true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Chartboost exists only if onCreate set it up, and any exception from its stop call is
		// ignored.
		if (chartboost != null)
		{
			try
			{
				chartboost.onStop(this);
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	@Override
	protected void releaseViews() {
		
		// The views are kept while the application holds this activity as its game activity. This
		// is the case after updateActiveActivity ran before a result or sharing screen opened.
		if (BellaTecApplication.instance.getGameActivity() != this){
			super.releaseViews();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the chat blinker, which runs on the scheduler, and the shuffle and tile animations
		// before the scheduler is shut down.
		ChatButtonBlinker.stop();
		TileShuffler.cancelShuffle();
		TileAnimator.stop();
		
		scheduler.shutdown();
		scheduler = null;
		
		game = null;
		
		// Chartboost is torn down only if onCreate created it, and its delegate is detached first.
		if (chartboost != null)
		{
			chartboost.setDelegate(null);
			chartboost.onDestroy(this);
			chartboost = null;
			chartboostDelegate = null;
		}
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (game != null) {
			
			// The selection and mode are stored under the game id and saved, except while a
			// player2-active game still shows an old board. updateGame restores them if the game
			// returns at the same turn count or one turn later.
			if (!(game.isPlayer2Active() && game.hasOldBoard())) {
				GameSave gs = new GameSave(game, selectedTiles, inputMode);
				getUserAccount().getSavedGameStates().put(game.getId(), gs);
				
				getUserAccount().save();
			}
		
			// The session's list entry is updated even when the save above was skipped.
			saveGameListItem();
		}
	}

	@Override
	public void onBackPressed() {
		// Chartboost may consume the back press; only when it does not does the activity go back.
		if (chartboost == null || !chartboost.onBackPressed()) {
			super.onBackPressed();
		}
	}
	

	//==============================================================================================
	// Server Communication
	//==============================================================================================	
	@Override
	protected void onRequestSucceeded(RequestBatch batch) {
		// Only one result is handled per batch, checked in the order punch, shuffle, get-chat,
		// resign-game, get-player-stats. The first one found is handled and the method returns.
		PunchRequest punchRequest = (PunchRequest) batch.findRequest("punch");
		if (punchRequest != null) {
			// Counts the punch toward the next interstitial before the new game state is applied.
			maybeShowInterstitial();
			Game gameData = punchRequest.getGame();
			getSessionData().setGame(gameData);
			// LiveScoreUpdate makes refreshView animate the scores. It also makes the next board
			// tap or glove tap move on to the result screen.
			applyGameState(gameData, PendingAction.LiveScoreUpdate);
			startGameFlow = false;
			// The fresh local timestamp lets saveGameListItem see that the game changed and reset
			// the list entry's stage.
			game.setLastUpdate(new Date());
			refreshView();
			return;
		}
		
		ShuffleRequest shuffleRequest = (ShuffleRequest) batch.findRequest("shuffle");
		if (shuffleRequest != null) {
			getSessionData().setGame(shuffleRequest.getGame());
			// Shuffle mode makes refreshView remap the selection onto the new board's tiles and
			// schedule the shuffle animation.
			applyGameState(shuffleRequest.getGame(), PendingAction.Shuffle);
			game.setLastUpdate(new Date());
			startGameFlow = false;
			refreshView();
			return;
		}
		
		GetChatRequest chatRequest = (GetChatRequest) batch.findRequest("get-chat");
		if (chatRequest != null) {
			ChatButtonBlinker.stop();
			// The chat screen opens only while a game is loaded; the blinker stops either way.
			if (game != null) {
				game.setChatBadge(false);
				getSessionData().setChat(chatRequest.getChat());
				Intent chatActivity = new Intent(this, ChatActivity.class);
				startActivity(chatActivity);
			}
			return;
		}
		
		ResignGameRequest resignGameRequest = (ResignGameRequest) batch.findRequest("resign-game");
		if (resignGameRequest != null) {
			// A resign result replaces the game directly and always leaves for the TKO end screen,
			// finishing this one.
			game = resignGameRequest.getGame();
			getSessionData().setGame(game);
			game.setLastUpdate(new Date());
			startGameFlow = false;
			Intent endActivity = new Intent(this, GameBoardEndTKOActivity.class);
			startActivity(endActivity);
			finish();
			return;
		}
		
		GetPlayerStatsRequest statsRequest = (GetPlayerStatsRequest) batch.findRequest("get-player-stats");
		if (statsRequest != null && game != null) {
			// Opponent ids below 5 open PlayerStatsCompuActivity. The user's own id opens
			// MyPlayerStatsActivity, and any other player opens PlayerStatsActivity with the
			// add_to_club purpose. Results are ignored when no game is loaded.
			if (statsRequest.getOpponentId() < 5) {
				Intent statsActivity = new Intent(this, PlayerStatsCompuActivity.class);
				statsActivity.putExtra("fight_card", statsRequest.getStats());
				startActivity(statsActivity);
			}
			else if (statsRequest.getOpponentId() == game.getCurrentPlayer().getId()) {
				Intent statsActivity = new Intent(this, MyPlayerStatsActivity.class);
				statsActivity.putExtra("fight_card", statsRequest.getStats());
				startActivity(statsActivity);
			}
			else {
				Intent statsActivity = new Intent(this, PlayerStatsActivity.class);
				statsActivity.putExtra("fight_card", statsRequest.getStats());
				statsActivity.putExtra("purpose", "add_to_club");
				startActivity(statsActivity);
			}
			
			return;
		}		
	}	
	
	@Override
	public void onClick(View view) {
		
		// The player-name taps read player1 or player2 from the game, so a game must be loaded
		// when they arrive.
		switch (view.getId()) {
			case R.id.home_btn:
				navigateToHome();
				break;
			case R.id.chat_btn:
				openChat();
				break;
			case R.id.shuffles_ibtn:
				requestShuffle();
				break;
			case R.id.selected_word_tv:
				openWordLookup();
				break;
			case R.id.player1_name_tv:
				requestPlayerStats(game.getPlayer1());
				break;
			case R.id.glove_ibtn:
				requestPunch();
				break;
			case R.id.player2_name_tv:
				requestPlayerStats(game.getPlayer2());
				break;
			case R.id.menu_btn:
				//This'll create the context menu onClick instead of on longClick
				openContextMenu(menuButton);
				break;
			case R.id.score_btn:
				openScoreCard();
				break;
			default:
				break;
		}		
		
	}
	
	/**
	 * Looks up the shown word only when it is non-empty and not drawn in the invalid colour;
	 * validity is read back from the colour that refreshWordDisplay set. The URL pattern comes
	 * from the account, keyed by the game's dictionary code, and the word is inserted with
	 * String.format. If that dictionary has no pattern, nothing happens.
	 */
	private void openWordLookup() {
		int selectedColor = selectedWordView.getCurrentTextColor();
		boolean isWordValid = (selectedColor != getResources().getColor(R.color.console_word_invalid));
		if ((isWordValid == true) && (selectedWordView.length() != 0)) {
			String word = selectedWordView.getText().toString();
			if ((word != null) && (word.length() != 0)) {
				String urlFormat = (String) getUserAccount().getWordLookupUrlFormats().get(game.getDict());
				if (urlFormat != null) {
					String url = String.format(urlFormat, word);
					Intent browser = new Intent(Intent.ACTION_VIEW);
					browser.setData(Uri.parse(url));
					startActivity(browser);
				}
			}
		}
	}
	
	@Override
	protected boolean onSendRefresh() {
		// A refresh is sent only while the user waits on the opponent in a running game. On the
		// user's own turn or in a finished game nothing is fetched and false is returned. Without
		// a game, the list screen is shown.
		boolean isRequested = false;
		if (game == null) {
			navigateToGameList();
		}
		else if (!game.isMyTurn() && !game.isOver()) {
			RequestBatch batch = new RequestBatch(this, 3);
			batch.addRequestIfAbsent(new GetGameRequest(getGame().getId()));
			executeRequest(batch);
			isRequested = true;
		}
		return isRequested;
	}
	
	@Override
	protected boolean handleRemoteNotif(RemoteNotif notif) {
		// A notification for this game fetches it again. A notification for another game is left
		// alone and returns false. A missing game or notification sends the user to the game list.
		boolean isRequested = false;
		if (game != null && notif != null) {
			if (notif.getTargetId().equals(game.getId())) {
				RequestBatch batch = new RequestBatch(this, 3);
				batch.addRequestIfAbsent(new GetGameRequest(getGame().getId()));
				executeRequest(batch);
				isRequested = true;
			}
		}
		else {
			navigateToGameList();
		}
		return isRequested;
	}
	
	@Override
	protected void onPostRequest() {
		// Runs after a request finishes. The session game is fed back through
		// updateGameAndRefresh, and the start flow ends only if that changed the screen.
		Game gameData = getSessionData().getGame();
		if (gameData == null) {
			navigateToGameList();
		}
		else if (updateGameAndRefresh(gameData, true)) {
			startGameFlow = false;
		}
	}
		
	//======================================================================================
	// Main Menu
	//======================================================================================	

	private void openChat() {
		
		// Chat is not offered in player2-active games; bindGameViews also hides the chat button
		// for them.
		if (game.isPlayer2Active()) {
			return;
		}
		
		// request chat from server
		RequestBatch batch = new RequestBatch(this);
		batch.addRequestIfAbsent(new GetChatRequest(game.getId()));
		executeRequest(batch);
	}
	
	private void openScoreCard() {
		// open score card activity
		Intent scoreActivity = new Intent(this, ScoreCardActivity.class);
		startActivity(scoreActivity);
	}

	//======================================================================================
	// Shuffles
	//======================================================================================	
	
	private void requestShuffle() {

        // Checks run in order. Nothing happens when it is not the user's turn. A message is shown
        // when no shuffles are left, when one was already used at this turn count, or when the new
        // board has no bonus tile. Otherwise a confirmation dialog with id 2 opens, and
        // onDialogPositive sends the request.
        long playerId = getUserAccount().getPlayerId();
		
		if (game.getTurn() != playerId) {
			return;
		}
		
		Player player = game.getPlayerById(playerId);
		if (player.getShuffles() == 0) {
			String message = getResources().getString(R.string.game_19);
			MessageDialogFragment newFragment = MessageDialogFragment.newInstance(R.string.game_12, message);
		    newFragment.show(getSupportFragmentManager(), "dialog");
		    return;
		}
		
		// A lastShuffleTurn equal to turnsPlayed means a shuffle already happened this turn. For
		// example, a shuffle at turn 4 blocks another one until turnsPlayed reaches 5.
		if (game.getPlayerById(playerId).getLastShuffleTurn() == game.getTurnsPlayed()) {
			String message = getResources().getString(R.string.game_24);
			MessageDialogFragment newFragment = MessageDialogFragment.newInstance(R.string.game_12, message);
		    newFragment.show(getSupportFragmentManager(), "dialog");
		    return;
		}

		// Any tile with a bonus type other than 0 allows the shuffle. A board where every tile has
		// bonus type 0 shows game_17 instead.
		boolean noBonusTile = true;
		for (Tile t : game.getNewBoard().getTiles()) {
			if (t.getBonusType() != 0) {
				noBonusTile = false;
				break;
			}
		}
		if (noBonusTile) {
			String message = getResources().getString(R.string.game_17);
			MessageDialogFragment newFragment = MessageDialogFragment.newInstance(R.string.game_12, message);
		    newFragment.show(getSupportFragmentManager(), "dialog");
		    return;
		}
		
		showAlertResource(2, 0, R.string.game_12, R.string.game_16);
		return;
	}
	
	@Override
	public void onDialogPositive(int id, Object data) {
		super.onDialogPositive(id, data);
		
		if (id == 2) {
			RequestBatch batch = new RequestBatch(this);
			batch.addRequestIfAbsent(new ShuffleRequest(game.getId()));
			executeRequest(batch);
		}
		else if (id == 4) {
			RequestBatch batch = new RequestBatch(this);
			batch.addRequestIfAbsent(new ResignGameRequest(game.getId()));
			executeRequest(batch);
		}
		else if (id == 5) {			
			// The report carries whether the word was shown as valid, read again from its current
			// colour.
			int selectedColor = selectedWordView.getCurrentTextColor();
			boolean isWordValid = (selectedColor != getResources().getColor(R.color.console_word_invalid));
			RequestBatch batch = new RequestBatch(this);
			batch.addRequestIfAbsent(new DictionaryFeedbackRequest(game.getDict(), selectedWordView.getText().toString(), isWordValid));
			executeRequest(batch);
		}
	}
	
	//======================================================================================
	// Punch
	//======================================================================================	
	
	private void requestPunch() {
		
		// Guards run in order: no request in flight, then a loaded game with a turn player. Next,
		// a LiveScoreUpdate screen is dismissed by the glove tap just like a board tap. After
		// that, the user must hold the turn, be in InputActive, and have a non-empty selection.
		if (isRequestRunning()) {
			return;
		}
		
		if (game == null || selectedTiles == null || game.getTurnPlayer() == null) {
			return;
		}
		
		if (inputMode == PendingAction.LiveScoreUpdate) {
			onBoardTap(); 
			return;
		}

		if (game.getTurnPlayer().getId() != getUserAccount().getPlayerId()) {
			return;
		}
		
		if (inputMode != PendingAction.InputActive) {
			return;
		}
		
		if (selectedTiles.isEmpty()) {
			return;
		}

		// A word that is not on the common list is ignored without a message. A word already taken
		// shows game_21. Otherwise the selection's index code is sent as the punch.
		if (game.getNewBoard().isCommonWord(selectedTiles) == false) {
			return;
		}
		
		else if (game.getNewBoard().isTakenWord(selectedTiles)) {
			showMessageResource(R.string.game_21);
		}
		else {
			RequestBatch batch = new RequestBatch(this);
			String word = selectedTiles.getIndexCode();
			batch.addRequestIfAbsent(new PunchRequest(game.getId(), word));
			executeRequest(batch);
		}
	}
	
	//======================================================================================
	// Word Construction
	//======================================================================================	
	public void onTileClick(TileView tileView) {
		if (AppConfig.debugMode) {
			Log.d("GameActivity", "onTileClick");
		}

		// Tile taps count only while input is allowed, active or passive. Tapping the last
		// selected tile again removes it; tapping another allowed tile appends it. Other taps
		// leave the rack as it is but still reset the text size and bonus stars.
		if (inputMode != PendingAction.InputActive && inputMode != PendingAction.InputPassive) {
			return;
		}
		
		Tile tile = tileView.getTile();
		
		long playerId = getUserAccount().getPlayerId();

		if (selectedTiles.size() > 0 && tile.getIndex() == selectedTiles.getTile(selectedTiles.size() - 1).getIndex()) {
			// Deselect last tile for selection
			tile.setUsed(false);
			selectedTiles.removeLast();
			// Redraws the tile in its new unused state for the user's player.
			tileView.bindTile(this, game, game.getNewBoard(), tile, game.getPlayerById(playerId));
			refreshWordDisplay(false);
			
			// Once the rack has been emptied and the rack reports at least five removals, a
			// centred hint toast appears.
			if (selectedTiles.isEmpty() && selectedTiles.getRemoveCount() >= 5) {
				Toast toast = Toast.makeText (getApplicationContext(), getString(R.string.toast_08), Toast.LENGTH_LONG);
				// The toast may have no view or message view, in which case centring its text is
				// skipped.
				TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
				if( v != null) v.setGravity(Gravity.CENTER);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		else {  
			
			// && binds tighter than ||, so an empty rack accepts any tile, used or not. A
			// non-empty rack needs an unused tile adjacent to the last one.
			if (selectedTiles.size() == 0 || !tile.isUsed() && game.getNewBoard().isAdjacent(tile, selectedTiles.getTile(selectedTiles.size() - 1))) {
				// Select the tile
				tile.setUsed(true);
				selectedTiles.addTile(tile);
				tileView.bindTile(this, game, game.getNewBoard(), tile, game.getPlayerById(playerId));
				refreshWordDisplay(false);
			}
		}
		// Resetting to the default size first lets shrinkTextToFit start from full size for every
		// new word.
		selectedWordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
		GameUtils.shrinkTextToFit(selectedWordView);
		updateBonusStars();
	}
	
	/**
	 * Draws the bonus star indicator only in InputActive, based on the turn's place in the round,
	 * turnsPlayed % 3. At 0 the star shows on the turn player's side. At 1 and 2 it compares the
	 * selection with the played words at indexes turnsPlayed-1 and turnsPlayed-2, so playedWords
	 * must hold an entry per turn played. In other modes the views are left as they are.
	 */
	void updateBonusStars() {
		if (inputMode == PendingAction.InputActive) {
			if (game.getTurnsPlayed() % 3 == 0) {
				// Players are compared by reference, so the turn player must be the same object as
				// player1.
				if (game.getTurnPlayer() == game.getPlayer1()) {
					bonusStar1View.setVisibility(ImageView.VISIBLE);
					bonusStar2View.setVisibility(ImageView.INVISIBLE);
					bonusStar1TextView.setVisibility(TextView.INVISIBLE);
					bonusStar2TextView.setVisibility(TextView.INVISIBLE);
				}
				else {
					bonusStar2View.setVisibility(ImageView.VISIBLE);
					bonusStar1View.setVisibility(ImageView.INVISIBLE);
					bonusStar1TextView.setVisibility(TextView.INVISIBLE);
					bonusStar2TextView.setVisibility(TextView.INVISIBLE);
				}
			}
			else if (game.getTurnsPlayed() % 3 == 1) {		//One to go on last word
				PlayedWord lastWord = game.getPlayedWords().get(game.getTurnsPlayed() - 1);
				if (game.getTurnPlayer() == game.getPlayer1()) {
					// For example, with a 5-letter last word and 3 tiles selected, the star on the
					// other player's side shows 2, the letters still missing. At 5 or more tiles
					// selected, the star moves to the turn player's side.
					if (selectedTiles.size() >= lastWord.getWord().length()) {
						bonusStar1View.setVisibility(ImageView.VISIBLE);
						bonusStar2View.setVisibility(ImageView.INVISIBLE);
						bonusStar1TextView.setVisibility(TextView.INVISIBLE);
						bonusStar2TextView.setVisibility(TextView.INVISIBLE);
					}
					else {
						//Number visible here
						int numberCount = lastWord.getWord().length() - selectedTiles.size();
						bonusStar2TextView.setText(String.valueOf(numberCount));
						bonusStar1View.setVisibility(ImageView.INVISIBLE);
						bonusStar2View.setVisibility(ImageView.VISIBLE);
						bonusStar1TextView.setVisibility(TextView.INVISIBLE);
						bonusStar2TextView.setVisibility(TextView.VISIBLE);
					}
				}
				else {
					if (selectedTiles.size() >= lastWord.getWord().length()) {
						bonusStar2View.setVisibility(ImageView.VISIBLE);
						bonusStar1View.setVisibility(ImageView.INVISIBLE);
						bonusStar1TextView.setVisibility(TextView.INVISIBLE);
						bonusStar2TextView.setVisibility(TextView.INVISIBLE);
					}
					else {
						//Number visible here
						int numberCount = lastWord.getWord().length() - selectedTiles.size();
						bonusStar1TextView.setText(String.valueOf(numberCount));
						bonusStar1View.setVisibility(ImageView.VISIBLE);
						bonusStar2View.setVisibility(ImageView.INVISIBLE);
						bonusStar1TextView.setVisibility(TextView.VISIBLE);
						bonusStar2TextView.setVisibility(TextView.INVISIBLE);
					}
				}
			}
			else {		//Two to go on second to last
				// With two punches played this round, there are two outcomes. If the second-last
				// word was no longer than the last and the selection is no longer than the last,
				// the other side's star shows the last word's length minus the selection plus one;
				// for example, words of 4 then 5 letters with 5 selected show 1. Otherwise the
				// star sits on the turn player's side.
				PlayedWord secondLastWord = game.getPlayedWords().get(game.getTurnsPlayed() - 2);
				PlayedWord lastWord = game.getPlayedWords().get(game.getTurnsPlayed() - 1);
				if (game.getTurnPlayer() == game.getPlayer1()) {					
					//compare current word to lastWord
					if ((secondLastWord.getWord().length() <= lastWord.getWord().length()) && (selectedTiles.size() <= lastWord.getWord().length())) {
						//Number visible here
						int numberCount = lastWord.getWord().length() - selectedTiles.size() + 1;
						bonusStar2TextView.setText(String.valueOf(numberCount));
						bonusStar1View.setVisibility(ImageView.INVISIBLE);
						bonusStar2View.setVisibility(ImageView.VISIBLE);
						bonusStar1TextView.setVisibility(TextView.INVISIBLE);
						bonusStar2TextView.setVisibility(TextView.VISIBLE);
					}
					else {
						bonusStar1View.setVisibility(ImageView.VISIBLE);
						bonusStar2View.setVisibility(ImageView.INVISIBLE);
						bonusStar1TextView.setVisibility(TextView.INVISIBLE);
						bonusStar2TextView.setVisibility(TextView.INVISIBLE);
					}
				}
				else {
					//compare current word to lastWord
					if ((secondLastWord.getWord().length() <= lastWord.getWord().length()) && (selectedTiles.size() <= lastWord.getWord().length())) {
						//Number visible here
						int numberCount = lastWord.getWord().length() - selectedTiles.size() + 1;
						bonusStar1TextView.setText(String.valueOf(numberCount));
						bonusStar1View.setVisibility(ImageView.VISIBLE);
						bonusStar2View.setVisibility(ImageView.INVISIBLE);
						bonusStar1TextView.setVisibility(TextView.VISIBLE);
						bonusStar2TextView.setVisibility(TextView.INVISIBLE);
					}
					else {
						bonusStar2View.setVisibility(ImageView.VISIBLE);
						bonusStar1View.setVisibility(ImageView.INVISIBLE);
						bonusStar1TextView.setVisibility(TextView.INVISIBLE);
						bonusStar2TextView.setVisibility(TextView.INVISIBLE);
					}
				}
			}
			
		}
	}
	
	@Override
	public void onSwipe(int direction) {
		if (AppConfig.debugMode) {
			Log.d("GESTURE", "onSwipe");
		}
		
		// A swipe clears the whole selection, unmarking each tile and redrawing it through the
		// board container; with an empty rack it does nothing.
		if (selectedTiles.isEmpty()) {
			return;
		}
		
		long playerId = getUserAccount().getPlayerId();
		for (int i = 0; i < selectedTiles.size(); i++) {
			Tile tile = selectedTiles.getTile(i);
			tile.setUsed(false);
			boardContainer.updateTile(tile, game, game.getNewBoard(), game.getPlayerById(playerId));
		}
		selectedTiles.clear();
		refreshWordDisplay(false);
		updateBonusStars();
	}		
	
	
	@Override
	public void onBoardDoubleTap() {
		// Double tap and long press only log, and only in debug mode.
		if (AppConfig.debugMode) {
			Log.d("GESTURE", "onDoubleTap");
		}
	}	
	
	@Override
	public void onBoardLongPress() {
		if (AppConfig.debugMode) {
			Log.d("GESTURE", "onLongPress");
		}
	}	
	
	
	@Override
	public void onBoardTap() {
	
		if (AppConfig.debugMode) {
			Log.d("TEST", "onPress" + inputMode);
		}
		
		// Moves the screen on according to inputMode. Taps are ignored while shuffling, and on a
		// finished game reached through the start flow. In Prev the replay stops and the old board
		// is dropped, leading to input or to a result screen. In LiveScoreUpdate the next result
		// screen opens and this activity finishes; other modes do nothing here.
		if (game.isOver() && startGameFlow) {
			return;
		}
		
		if (inputMode == PendingAction.Shuffle) {
			return;
		}

		if (inputMode == PendingAction.Prev)
		{
			
			TileAnimator.stop();

			// In a player2-active game, a replayed turn returns to input when the start flow is on
			// and it is the user's turn in a running game. Otherwise it leaves for the end,
			// round-end or default board screen, chosen from the game state.
			if (game.isPlayer2Active()) {
				
				if (startGameFlow && game.isMyTurn() && !game.isOver()) {
					
					game.setOldBoard(null);
					setInputMode(PendingAction.InputActive, true);
				}
				else if (game.isOver()) {
					Intent intent;
					// State tko opens the TKO end screen, draw opens the draw screen, and any
					// other finished state opens the general end screen.
					if (game.getState().equals("tko")) {
						intent = new Intent(this, GameBoardEndTKOActivity.class);
					}
					else if (game.getState().equals("draw")) {
						intent = new Intent(this, GameBoardEndDrawActivity.class);
					}
					else {
						intent = new Intent(this, GameBoardEndActivity.class);						
					}
					
					// Registering this activity before leaving makes releaseViews skip releasing
					// its views.
					updateActiveActivity();
					intent.putExtra("start_game_flow", true);
					intent.putExtra("took_screenshot", true);
					startActivity(intent);
					finish();
				}
				else if (game.isRoundComplete()) {
					game.setOldBoard(null);					
					updateActiveActivity();
					Intent intent = new Intent(this, GameBoardRoundEndActivity.class);
					intent.putExtra("took_screenshot", true);
					startActivity(intent);
					finish();
				}
				else {
					game.setOldBoard(null);
					updateActiveActivity();
					Intent intent = new Intent(this, GameBoardDefaultActivity.class);
					intent.putExtra("took_screenshot", true);
					startActivity(intent);
					finish();
				}
			}
			else {
				
				// Otherwise the replay ends on this screen. A running game switches to active or
				// passive input depending on whose turn it is, and a finished one stays in Prev.
				game.setOldBoard(null);
				if (!game.isOver()) {
					if (game.isMyTurn())
						setInputMode(PendingAction.InputActive, true);
					else
						setInputMode(PendingAction.InputPassive, true);
				}
			}
		}
		else if (inputMode == PendingAction.LiveScoreUpdate) {
			Intent intent;
			if (game.isPlayer2Active()) {
				// In player2-active games, opponent round points of 0 lead to the end screen.
				// Otherwise, turnsPlayed + 2 being a multiple of 6 picks the round-end screen, for
				// example at turnsPlayed 4 or 10. Any other count picks the default board screen;
				// both of these carry punched_computer.
				if (game.getOpponentPlayer().getRoundPoints() == 0) {
					intent = new Intent(this, GameBoardEndActivity.class);
				}
				else if ((game.getTurnsPlayed() + 2) % 6 == 0) {
					intent = new Intent(this, GameBoardRoundEndActivity.class);
					intent.putExtra("punched_computer", true);
				}
				else {
					intent = new Intent(this, GameBoardDefaultActivity.class);
					intent.putExtra("punched_computer", true);
				}
			}
			else {
				if (game.isOver()) {
					if (game.getState().equals("draw"))
						intent = new Intent(this, GameBoardEndDrawActivity.class);
					else
						intent = new Intent(this, GameBoardEndActivity.class);	
				}
				else if (game.isRoundComplete()) {
					intent = new Intent(this, GameBoardRoundEndActivity.class);
				}
				else {
					intent = new Intent(this, GameBoardDefaultActivity.class);
				}
			}
			
			updateActiveActivity();
			intent.putExtra("took_screenshot", true);
			startActivity(intent);
			finish();
		}
	}	
	
	//======================================================================================
	// Menu Options
	//======================================================================================		
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item is always reported as handled, whatever the base class returns. Sharing first
		// registers this activity, as the result screens do, so releaseViews keeps its views.
		super.onContextItemSelected(item);
		switch(item.getItemId()) {
			case R.id.menu_item_opponent:
				showOpponentStats();
				break;
			case R.id.menu_item_help:
				showHelp();
				break;
			case R.id.menu_item_resign:
				resignGame();
				break;
			case R.id.menu_item_report_word:
				reportWord();
				break;
			case R.id.menu_item_twitter:
				updateActiveActivity();
				shareScreenshot();
				break;
			case R.id.menu_item_facebook:
				updateActiveActivity();
				shareScreenshotOnFacebook();
				break;
			default:
				break;
		}
		
		return true;
	}

	private void reportWord() {
		// An empty word line shows game_20 and stops.
		if (selectedWordView.length() == 0) {
			String message = getResources().getString(R.string.game_20);
			MessageDialogFragment newFragment = MessageDialogFragment.newInstance(R.string.game_07, message);
		    newFragment.show(getSupportFragmentManager(), "dialog");
		    return;
		}
		String message = "";
		// The game's dictionary code must match a language in the data store, since its display
		// name goes into the prompt.
		ValueOption dictOption = BellaTecApplication.instance.getDataStore().findLanguage(game.getDict());
		int selectedColor = selectedWordView.getCurrentTextColor();
		boolean isWordValid = (selectedColor != getResources().getColor(R.color.console_word_invalid));
		// A word shown as valid uses game_23, and one shown in the invalid colour uses game_22.
		// Confirming the dialog with id 5 sends the report.
		if (isWordValid) {
			message = String.format(getResources().getString(R.string.game_23), selectedWordView.getText(), dictOption.getName());
		}
		else {
			message = String.format(getResources().getString(R.string.game_22), selectedWordView.getText(), dictOption.getName());
		}
		showAlertDialog(5, 0, R.string.game_07, message);
		return;

	}

	private void resignGame() {
		// Confirming this dialog with id 4 sends the resign request in onDialogPositive.
		showAlertResource(4, 0, R.string.game_09, R.string.game_26);
	}
	
	private void showHelp() {
		// The help page is a bundled asset whose file name includes the device language code.
		String helpUrl = String.format("file:///android_asset/help/help_01_%s.htm", BellaTecApplication.instance.getDeviceLanguage());
		Intent webActivity = new Intent(this, WebViewActivity.class);
		webActivity.putExtra("url", helpUrl);
		startActivity(webActivity);
	}
	
	private void showOpponentStats() {
		requestPlayerStats(game.getOpponentPlayer());
	}
	
	private void requestPlayerStats(Player player) {
		RequestBatch batch = new RequestBatch(this);
		GetPlayerStatsRequest request = new GetPlayerStatsRequest();
		// The chosen player's id is sent as the opponent id even for the user's own entry;
		// onRequestSucceeded compares it to pick the stats screen.
		request.setOpponentId(player.getId());
		batch.addRequestIfAbsent(request);
		executeRequest(batch);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_game, menu);
		menu.setHeaderTitle(R.string.game_25);
		// Resigning is disabled once the game is over; a game must be loaded when the menu opens.
		MenuItem item = menu.findItem(R.id.menu_item_resign);
		item.setEnabled(!game.isOver());
		
	}
	
	//======================================================================================
	// Binding Views
	//======================================================================================
	
	private void setGloveIcon(boolean isLeft, boolean isValidWord, boolean isBlock, boolean isMyTurn) {
		// The glove shows only for a common word on the user's own turn. It is a block image if
		// the selection holds a blank and a punch image otherwise, using the r variant when isLeft
		// is true and the l variant otherwise. In every other case the vs image shows.
		if (isValidWord && isMyTurn) {
			gloveButton.setImageResource(R.drawable.bonusstar_inactive);
			if (isBlock == true) {
				gloveButton.setImageResource(isLeft ? R.drawable.blockr : R.drawable.blockl);
			}
			else {
				gloveButton.setImageResource(isLeft ? R.drawable.punchr : R.drawable.punchl);
			}
		}
		else {
			gloveButton.setImageResource(R.drawable.vs);
		}
	}
	
	private void refreshScoreboard(boolean updateBoard) {
		
		// Shows the name of the player whose turn it is in that player's colour, red or blue, and
		// the other name in black. It then fills round points, the round and punch labels, the
		// glove and the word line.
		if (game.getTurn() == game.getPlayer1().getId()) {
			
			player2NameView.setTextColor(getResources().getColor(R.color.console_player_black));
			if (game.getPlayer1().getColor().equals("red")) {
				player1NameView.setTextColor(getResources().getColor(R.color.console_player_red));	
			}
			else {
				player1NameView.setTextColor(getResources().getColor(R.color.console_player_blue));	
			}			
		}
		else {
			player1NameView.setTextColor(getResources().getColor(R.color.console_player_black));
			if (game.getPlayer2().getColor().equals("red")) {
				player2NameView.setTextColor(getResources().getColor(R.color.console_player_red));
			}
			else {
				player2NameView.setTextColor(getResources().getColor(R.color.console_player_blue));
			}			
		}

		player1ScoreView.setText(String.valueOf(game.getPlayer1().getRoundPoints()));
		player2ScoreView.setText(String.valueOf(game.getPlayer2().getRoundPoints()));

		String roundStr = getString(R.string.game_03) + " ";
		String punchStr = getString(R.string.game_02) + " ";
		// While a player2-active game replays its old board, the labels show the turn just played:
		// turnsPlayed 3 gives round 1, punch 3. Otherwise they show the turn to come: turnsPlayed
		// 3 gives round 2, punch 1. Both forms show round 1, punch 1 at zero.
		if (game.isPlayer2Active() && game.getOldBoard() != null) {
			roundView.setText(roundStr + String.valueOf(game.getTurnsPlayed() > 0 ? ((game.getTurnsPlayed() - 1) / 3) + 1 : 1));
			punchView.setText(punchStr + String.valueOf(game.getTurnsPlayed() > 0 ? ((game.getTurnsPlayed() - 1) % 3) + 1 : 1));
		}
		else {
			roundView.setText(roundStr + String.valueOf((game.getTurnsPlayed() / 3) + 1));
			punchView.setText(punchStr + String.valueOf((game.getTurnsPlayed() % 3) + 1));
		}
		
		setGloveIcon(game.getPlayer1().getId() == game.getNewBoard().getOwner(),
				game.getNewBoard().isCommonWord(selectedTiles),
				selectedTiles.containsBlank(),
				game.getTurn() == getUserAccount().getPlayerId());
		
		refreshWordDisplay(updateBoard);
	}

	
	private void refreshWordDisplay(boolean updateBoard) {

		// Optionally redraws the new board, then fills the word line. Once the game is over it
		// shows the last played word and its points; otherwise it shows the selection and its
		// score. The plus and minus preview points appear only while the game runs.
		if (updateBoard) {
			updateBoard(game.getNewBoard());
		}

		wordPoints1View.setText("");
		wordPoints2View.setText("");
		
		boolean isBlock;
		
		if (game.isOver() && !game.getPlayedWords().isEmpty()) {
			PlayedWord playedWord = game.getPlayedWords().get(game.getPlayedWords().size() - 1); 
			selectedWordView.setText(TileRack.transliterate(game.getDict(), playedWord.getWord()));
			isBlock = playedWord.isBlock();
			selectedWordPointsView.setText(String.valueOf(playedWord.getPoints()));
		}
		else {
			selectedWordView.setText(TileRack.transliterate(game.getDict(), selectedTiles.getWord()));
			// A selection containing a blank counts as a block; without one it is a punch.
			isBlock = selectedTiles.containsBlank();
			selectedWordPointsView.setText(String.valueOf(selectedTiles.score()));
		}
		
		// A selection not on the common-word list is marked invalid only while the game runs. A
		// block gives plus points on the user's own side. Otherwise it is a punch:
		// minus points on the opponent's side.
		if (game.getNewBoard().isCommonWord(selectedTiles) == false && game.isOver() == false) { 
			selectedWordView.setTextColor(getResources().getColor(R.color.console_word_invalid));
		}
		else {
			//If it is a block play.

			if (isBlock) {
				selectedWordView.setTextColor(getResources().getColor(R.color.console_word_valid_block));
				if (game.getPlayer1().getId() == getUserAccount().getPlayerId()) {
					if (game.isOver() == false) {
						wordPoints1View.setText(String.format("+%d", selectedTiles.score()));
						wordPoints1View.setTextColor(getResources().getColor(R.color.console_word_valid_block));
					}
				}
				else {
					if (game.isOver() == false) {
						wordPoints2View.setText(String.format("+%d", selectedTiles.score()));
						wordPoints2View.setTextColor(getResources().getColor(R.color.console_word_valid_block));
					}
				}
			}
			//Else it is a punch play.
			else {
				selectedWordView.setTextColor(getResources().getColor(R.color.console_word_valid));
				if (game.getPlayer1().getId() == getUserAccount().getPlayerId()) {
					if (game.isOver() == false) {
						wordPoints2View.setText(String.format("-%d", selectedTiles.score()));
						wordPoints2View.setTextColor(getResources().getColor(R.color.console_word_valid));
					}
				}
				else {
					if (game.isOver() == false) {
						wordPoints1View.setText(String.format("-%d", selectedTiles.score()));
						wordPoints1View.setTextColor(getResources().getColor(R.color.console_word_valid));
					}
				}
			}			
		}
		
		// The glove is checked again after every word change, since tile taps and swipes reach
		// this method without going through refreshScoreboard.
		setGloveIcon(game.getPlayer1().getId() == game.getNewBoard().getOwner(),
				game.getNewBoard().isCommonWord(selectedTiles),
				selectedTiles.containsBlank(),
				game.getTurn() == getUserAccount().getPlayerId());
	}
	
	public void updateBoard(Board board) {
		// In passive input the tiles are drawn for the user's own player; in every other mode they
		// are drawn for the board's owner.
		if (inputMode == PendingAction.InputPassive) {
			boardContainer.updateTiles(game, board, game.getCurrentPlayer());
		}
		else {
			boardContainer.updateTiles(game, board, game.getPlayerById(board.getOwner()));
		}
	}
	
	private void updateBoardViews() {
		
		// Draws the replay state for Prev: the old board if one exists, else the new board, with
		// that board's player highlighted. The last played word shows as a block, with plus points
		// on that player's side, or as a punch, with minus points on the other side.
		Board board = game.hasOldBoard() ? game.getOldBoard() : game.getNewBoard(); 
		updateBoard(board);
		
		Player player = game.getPlayerForBoard(board);
		
		if (player == game.getPlayer1()) {
			player2NameView.setTextColor(getResources().getColor(R.color.console_player_black));
			if (game.getPlayer1().getColor().equals("red")) {
				player1NameView.setTextColor(getResources().getColor(R.color.console_player_red));
			}
			else {
				player1NameView.setTextColor(getResources().getColor(R.color.console_player_blue));
			}
		}
		else {
			player1NameView.setTextColor(getResources().getColor(R.color.console_player_black));
			if (game.getPlayer2().getColor().equals("red")) {
				player2NameView.setTextColor(getResources().getColor(R.color.console_player_red));

			}
			else {
				player2NameView.setTextColor(getResources().getColor(R.color.console_player_blue));
			}			
		}
		
		if (game.getPlayedWords().size() > 0) {
			PlayedWord  playedWord = game.getPlayedWords().get(game.getPlayedWords().size() - 1);
			selectedWordView.setText(TileRack.transliterate(game.getDict(), playedWord.getWord()));
			if (playedWord.isBlock()) {
				selectedWordView.setTextColor(getResources().getColor(R.color.console_word_valid_block));
				if (player == game.getPlayer1()) {
					wordPoints1View.setText(String.format("+%d", playedWord.getPoints()));
					wordPoints1View.setTextColor(getResources().getColor(R.color.console_word_valid_block));
					wordPoints2View.setText("");
				}
				else {
					wordPoints2View.setText(String.format("+%d", playedWord.getPoints()));
					wordPoints2View.setTextColor(getResources().getColor(R.color.console_word_valid_block));
					wordPoints1View.setText("");
				}
			}
			else {
				selectedWordView.setTextColor(getResources().getColor(R.color.console_word_valid));
				if (player == game.getPlayer1()) {
					wordPoints2View.setText(String.format("-%d", playedWord.getPoints()));
					wordPoints2View.setTextColor(getResources().getColor(R.color.console_word_valid));
					wordPoints1View.setText("");
				}
				else {
					wordPoints1View.setText(String.format("-%d", playedWord.getPoints()));
					wordPoints1View.setTextColor(getResources().getColor(R.color.console_word_valid));
					wordPoints2View.setText("");
				}
			}
			
			selectedWordPointsView.setText(String.valueOf(playedWord.getPoints()));
			// The glove shows the played word as valid, picks its variant by board owner, and
			// counts as the user's turn only if the user owns the board.
			setGloveIcon(game.getPlayer1().getId() == board.getOwner(),
					true,
					playedWord.isBlock(),
					board.getOwner() == getUserAccount().getPlayerId());			
		}
		else {
			selectedWordView.setText("");
			selectedWordPointsView.setText("");
			wordPoints1View.setText("");
			wordPoints2View.setText("");
		}
		
		// Replay shows total scores from getScore rather than round points, and the labels give
		// the turn just played.
		player1ScoreView.setText(String.valueOf(game.getPlayer1().getScore()));
		player2ScoreView.setText(String.valueOf(game.getPlayer2().getScore()));

		String roundStr = getString(R.string.game_03) + " ";
		String punchStr = getString(R.string.game_02) + " ";
		roundView.setText(roundStr + String.valueOf(game.getTurnsPlayed() > 0 ? ((game.getTurnsPlayed() - 1) / 3) + 1 : 1));
		punchView.setText(punchStr + String.valueOf(game.getTurnsPlayed() > 0 ? ((game.getTurnsPlayed() - 1) % 3) + 1 : 1));
	}
	
	private void setBoardBackgroundActive() { 
		rootView.setBackgroundResource(R.drawable.gameboard_bg);
	}
	
	private void setBoardBackgroundGray() { 
		rootView.setBackgroundResource(R.drawable.gameboard_bg_gray);
	}

	private void refreshView() {
		// Redraws everything for the current inputMode, and a game must be set. Each mode has its
		// own branch below. The help page opens once per account while its flag is set.
		Assert.assertNotNull(game);

		if (game.isChatBadge()) {
			ChatButtonBlinker.start(this, scheduler, chatButton);
		}
		
		// Outside active input and shuffle, the shuffle controls hide and the background turns
		// gray, except in LiveScoreUpdate, which keeps its current background. In input or
		// shuffle, the user's shuffle count shows, with active images when it is above zero.
		if (inputMode != PendingAction.InputActive && inputMode != PendingAction.Shuffle) {
			if (inputMode != PendingAction.LiveScoreUpdate) {
				setBoardBackgroundGray();
			}
			shufflesButton.setVisibility(ImageButton.INVISIBLE);
			shufflesTextView.setVisibility(TextView.INVISIBLE);
		} else {
			setBoardBackgroundActive();
			Player currentPlayer = game.getPlayerById(getUserAccount().getPlayerId());
			int shuffles = currentPlayer.getShuffles();
			shufflesTextView.setText(String.valueOf(shuffles));
			shufflesButton.setVisibility(ImageButton.VISIBLE);
			shufflesTextView.setVisibility(TextView.VISIBLE);
			if (shuffles > 0) {
				shufflesTextView.setTextColor(getResources().getColor(R.color.shuffle_text_view_active));
				shufflesButton.setImageResource(R.drawable.bonusstar_active);
			}
			else {
				shufflesTextView.setTextColor(getResources().getColor(R.color.shuffle_text_view_inactive));
				shufflesButton.setImageResource(R.drawable.bonusstar_inactive);
			}
		}
		
		if (inputMode == PendingAction.Prev) {
			bonusStar1View.setVisibility(ImageView.INVISIBLE);
			bonusStar2View.setVisibility(ImageView.INVISIBLE);
			bonusStar1TextView.setVisibility(TextView.INVISIBLE);
			bonusStar2TextView.setVisibility(TextView.INVISIBLE);
			
			updateBoardViews();
			
			if (game.hasOldBoard()) {
				
				String text = null;
				
				// The replay toast depends on the game state. For ko it depends on whether the
				// current player is the winner; for jury or draw, on whether the current
				// player is player 2. Other states show nothing and skip the tile animation.
				if (game.getState().equals("ko")) {
					if (game.getCurrentPlayer() == game.getWinner()) {
						text = getString(R.string.toast_13);
					}
					else {
						text = getString(R.string.toast_02);
					}					
				}
				else if (game.getState().equals("jury") || game.getState().equals("draw")) {
					if (game.getCurrentPlayer() == game.getPlayer2()) {
						text = getString(R.string.toast_13);
					}
					else {
						text = getString(R.string.toast_02);
					}
				}
				else if (game.getState().equals("on")) {
					text = getString(R.string.toast_02);
				}
				
				// The replay animation runs only when an old board exists and the game state chose
				// a toast.
				if (text != null) {
					Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					TileAnimator.start(this, boardContainer, game.getOldBoard());
				}
			}
		} else if (inputMode == PendingAction.LiveScoreUpdate) {
			setGloveIcon(false, false, false, false);
			// After a punch, the score views count up. In a player2-active replay the user did not
			// win, so they go from previous score to score; otherwise they go from score to round
			// points.
			if (game.isPlayer2Active() && game.getOldBoard() != null && game.getWinnerId() != getUserAccount().getPlayerId()) {
				CounterAnimator.start(this, game.getPlayer1().getPreviousScore(), game.getPlayer1().getScore(), player1ScoreView);
				CounterAnimator.start(this, game.getPlayer2().getPreviousScore(), game.getPlayer2().getScore(), player2ScoreView);
			}
			else {
				CounterAnimator.start(this, game.getPlayer1().getScore(), game.getPlayer1().getRoundPoints(), player1ScoreView);
				CounterAnimator.start(this, game.getPlayer2().getScore(), game.getPlayer2().getRoundPoints(), player2ScoreView);
			}
		}
		else if (inputMode == PendingAction.InputActive) {
			refreshScoreboard(true);
			updateBonusStars();
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_01), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (inputMode == PendingAction.InputPassive) {
			bonusStar1View.setVisibility(ImageView.INVISIBLE);
			bonusStar2View.setVisibility(ImageView.INVISIBLE);
			bonusStar1TextView.setVisibility(TextView.INVISIBLE);
			bonusStar2TextView.setVisibility(TextView.INVISIBLE);
			refreshScoreboard(true);
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_07), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (inputMode == PendingAction.Shuffle) {

			// The shuffle response brings a new game with its own board, so the selection is
			// rebuilt from that board's tiles at the same indexes. The tiles are marked used again
			// before the shuffle animation is scheduled.
			TileRack newSelectedTiles = new TileRack();
			
			for (int i = 0; i < selectedTiles.size(); i++) {
				Tile tile = selectedTiles.getTile(i);
				Tile newTile = game.getNewBoard().getTiles().get(tile.getIndex());
				newTile.setUsed(true);
				newSelectedTiles.addTile(newTile);
			}
					
			selectedTiles = newSelectedTiles;
			TileShuffler.scheduleShuffle(this);
		}

		// The help flag is cleared and saved before the page opens, so it appears only once.
		if (getUserAccount().isShowHelp()) {
			getUserAccount().setShowHelp(false);
			getUserAccount().save();
			
			String language = BellaTecApplication.instance.getDeviceLanguage();
			Intent webActivity = new Intent(this, WebViewActivity.class);
			webActivity.putExtra("url", String.format("file:///android_asset/help/help_01_%s.htm", language));
			startActivity(webActivity);
		}
	}
	
	//======================================================================================
	// Game Data
	//======================================================================================	 
	
	public Game getGame() {
		return game;
	}
	
	boolean applyGameState(Game gameState, PendingAction mode) {
		boolean isChanged = false;
		// A server game is adopted when none is loaded, or when it is a different object that
		// differs in id, the user's shuffle count, turns played or state. Adopting sets the mode
		// and returns true, and game views are rebound only for a new id. A matching or identical
		// game leaves game and inputMode unchanged and returns false.
		if (	game == null ||
				game != gameState && 
				(game == null ||
						!game.getId().equals(gameState.getId()) || 
						game.getPlayerById(getUserAccount().getPlayerId()).getShuffles() != gameState.getPlayerById(getUserAccount().getPlayerId()).getShuffles() ||
						game.getTurnsPlayed() != gameState.getTurnsPlayed() ||
						!game.getState().equals(gameState.getState()) ))
		{
			if (game == null || !game.getId().equals(gameState.getId())) {
				isChanged = true;
			}
			game = gameState;
			
			if (isChanged) {
				bindGameViews();
			}
			
			inputMode = mode;
			isChanged = true;
		}
		return isChanged;
	}
	
	public boolean updateGame(Game gameState) {
		boolean isChanged = false;
		// Decides whether gameState replaces the current game and which input mode follows. An
		// identical object, or one matching in id, the user's shuffles, turns played and state,
		// returns false. A game missing the user's player opens the list screen and returns false.
		// Otherwise the selection is cleared and true is returned.
		if (game != null) {
			if (game == gameState) {
				return isChanged;
			}
			
			Player player = game.getPlayerById(getUserAccount().getPlayerId());
			Player newPlayer = gameState.getPlayerById(getUserAccount().getPlayerId());
			if (player == null || newPlayer == null) {
				navigateToGameList();
				return isChanged;
			}
			
			if ((game != null) 
					&& game.getId().equals(gameState.getId())
					&& (player.getShuffles() == newPlayer.getShuffles())  
					&& game.getTurnsPlayed() == gameState.getTurnsPlayed() 
					&& game.getState().equals(gameState.getState()) ) 
			{
				return isChanged;
			}
		}

		// Only a new game id rebinds views and tries to restore a saved selection; a newer state
		// of the same game goes straight to choosing the mode.
		if (game == null || !game.getId().equals(gameState.getId())) {
			isChanged = true;
		}
		game = gameState;
		selectedTiles.clear();
		if (isChanged) {
			bindGameViews();
			
			//Recover saved game state
			GameSave gs = getUserAccount().getSavedGameStates().get(game.getId());
			// && binds tighter than ||, so the save is used when it was made at the same turn
			// count, or one turn earlier while the round is not complete. For example, a save at 4
			// with the game now at 5 mid-round replays the old board in Prev. A save at 5 resumes
			// input at once.
			if (gs != null && !game.isOver() && (gs.getTurnsPlayed() == game.getTurnsPlayed() || (gs.getTurnsPlayed() == game.getTurnsPlayed() - 1) && !game.isRoundComplete())) {
				selectedTiles.clear();
				
				for (Integer index : (List<Integer>) gs.getTileIndices()) {
					// An index beyond the new board's tile list means the save does not fit this
					// board, so the whole selection is dropped.
					if (index < game.getNewBoard().getTiles().size()) {
						Tile tile = game.getNewBoard().getTiles().get(index);
						tile.setUsed(true);
						selectedTiles.addTile(tile);
					}
					else {
						selectedTiles.clear();
						break;
					}
				}
				
				if (gs.getTurnsPlayed() == game.getTurnsPlayed()) {
					game.setOldBoard(null);
					inputMode = game.isMyTurn() ? PendingAction.InputActive : PendingAction.InputPassive;
				}
				else {
					inputMode = PendingAction.Prev; 
				}				

				return true;
			}
		}
		
		// Without a usable save, a finished game uses Prev. On the user's turn, an old board is
		// replayed in Prev if one exists; otherwise the new board is drawn for active input. While
		// the user waits for the opponent, the old board is dropped and input is passive.
		if (game.isMyTurn() || game.isOver()) {
			if (game.hasOldBoard()) {
				inputMode = PendingAction.Prev;
			}
			else if (game.isOver()) {
				inputMode = PendingAction.Prev;
			}
			else {
				updateBoard(game.getNewBoard());
				inputMode = game.isMyTurn() ? PendingAction.InputActive : PendingAction.InputPassive;
			}			
		}
		else {
			inputMode = PendingAction.InputPassive;
			game.setOldBoard(null);
		}	

		return true;
	}
	
	boolean updateGameAndRefresh(Game gameData, boolean shouldRefresh) {
		boolean isChanged = updateGame(gameData);
		// The screen is redrawn only when the game or mode actually changed and the caller asked
		// for it.
		if (isChanged && shouldRefresh) {
			refreshView();
		}
		return isChanged;
	}	

	public void setInputMode(PendingAction inputMode, boolean refresh) {
		// A mode is applied only when it differs from the current one, so repeated calls with the
		// same mode never redraw.
		if (this.inputMode != inputMode) {
			this.inputMode = inputMode;
			if (refresh) {
				refreshView();
			}
		}
	}
	
	private void bindGameViews() {
		
		// Sets what stays fixed for a game id: player names in upper case, fresh board tiles, the
		// chat button (hidden for player2-active games) and the dictionary flag.
		if (game == null) {
			throw new RuntimeException("this.game == null");
		}
		
		player1NameView.setText(game.getPlayer1().getName().toUpperCase());
		player2NameView.setText(game.getPlayer2().getName().toUpperCase());
		
		boardContainer.initTiles(this);

		chatButton.setVisibility(game.isPlayer2Active() ? TextView.INVISIBLE : TextView.VISIBLE);		
		flagView.setVisibility(TextView.VISIBLE);
		
		String language = game.getDict();
		String country = Locale.getDefault().getCountry();
		// The flag is flag_us for an en dictionary with a US locale, and flag_br for pt outside a
		// pt country. Otherwise it is flag_ plus the dictionary code; getIdentifier returns 0 for
		// a missing drawable, which hides the flag.
		if ("en".equals(language) && "us".equalsIgnoreCase(country)) {
			flagView.setImageResource(getResources().getIdentifier("flag_us", "drawable", getPackageName()));
		}
		else if ("pt".equals(language) && !"pt".equalsIgnoreCase(country)) {
			flagView.setImageResource(getResources().getIdentifier("flag_br", "drawable", getPackageName()));
		}
		else {
			int resourceId = getResources().getIdentifier("flag_" + language, "drawable", getPackageName());
			if (resourceId == 0) {
				flagView.setVisibility(TextView.INVISIBLE);
			}
			else {
				flagView.setImageResource(resourceId);
			}
		}
	}
	
	public ScheduledExecutorService getScheduler() {
		return scheduler;
	}
	
	@Override
	public void markGameUpdated(String gameId) {
		super.markGameUpdated(gameId);
		// An update for the game on screen makes the chat button blink; updates for other games
		// reach only the base class.
		if (game != null && game.getId().equals(gameId)) { 
			ChatButtonBlinker.start(this, scheduler, chatButton);
		}
	}

	private void saveGameListItem() {
		// Copies state, turn player, chat badge and turns played into the session's list entry for
		// this game, if the list holds one.
		GameListItemGame gameItem = getSessionData().findGameById(game.getId());
		if (gameItem != null) {
			gameItem.setState(game.getState());
			gameItem.setTurnPlayerId(game.getTurn());
			gameItem.setChatBadge(game.isChatBadge());
			gameItem.setTurnsPlayed(game.getTurnsPlayed());
			// The entry's lastUpdate must be non-null here. The stage is reset only when the
			// game's time differs from the entry's.
			if (!gameItem.getLastUpdate().equals(game.getLastUpdate())) {
				gameItem.setLastUpdate(game.getLastUpdate());
				gameItem.setStage("zero");
			}
		}
	}

	private void updateActiveActivity() {
		BellaTecApplication.instance.setGameActivity(this);
	}
	
	private void maybeShowInterstitial() {
		if (getUserAccount().hasUnlimitedAccess()) {
			PlayerPreferences user = getUserAccount();
			// The counter is decremented and saved on every punch result. It is reset to
			// AppConfig.adPunchInterval only when an interstitial is actually cached and shown.
			// Otherwise it keeps going below zero, and the ad shows at the first later punch with
			// a cached interstitial.
			user.setPunchesToNextAd(user.getPunchesToNextAd()
					- 1);
			user.saveSetting(PlayerPreferences.PUNCHES_TO_NEXT_AD_PREFIX);

			// For example, with the counter at 1, a punch brings it to 0. With a cached
			// interstitial the counter resets to the interval and the ad shows; without one, the
			// next punch takes it to -1 and checks again.
			if (user.getPunchesToNextAd() <= 0) {
				if ("chartboost".equals(AppConfig.adProvider)) {
					if (chartboost != null
							&& chartboost.hasCachedInterstitial(AppConfig.gameName)) {
						user.setPunchesToNextAd(
								AppConfig.adPunchInterval);
						user.saveSetting(PlayerPreferences.PUNCHES_TO_NEXT_AD_PREFIX);

						// Present the cached interstitial to the user
						chartboost.showInterstitial(AppConfig.gameName);
					}
				}
			}
		}
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// Shrinks the word once the window gains focus, when the view has been laid out.
			GameUtils.shrinkTextToFit(selectedWordView);
		}
		
	}
	
}
