/*
 * Lists the user's games and challenges and lets them be opened or deleted, filtered by the
 * active/inactive toggle held in showActive. Opening or deleting builds a RequestBatch and runs it
 * with executeRequest. onRequestSucceeded then either removes deleted items from the session game
 * list or stores the fetched game in session data and starts the board screen that fits its state.
 * Setup also registers the device with Google Cloud Messaging, handles a remote notification that
 * came with the launching intent, and shows a banner ad when the account has ads enabled.
 * refreshList rebuilds the adapter after each change.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bellatec.game.data.Challenge;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameListItem;
import com.bellatec.game.data.GameListItemChallenge;
import com.bellatec.game.data.GameListItemGame;
import com.bellatec.game.data.RemoteNotif;
import com.bellatec.game.request.DeleteChallengeRequest;
import com.bellatec.game.request.DeleteGameRequest;
import com.bellatec.game.request.GetGameRequest;
import com.bellatec.game.request.Request;
import com.bellatec.game.request.RequestBatch;

import java.util.ArrayList;
import java.util.List;

public class GameListActivity extends BaseGameActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private AdView adView;
	FrameLayout adContainer;
	
	private Button activeButton;
	private Button inactiveButton;
	
	private View newGameLayout;
	private ListView gameListView;
	private GameListAdapter adapter;
	/**
	 * True shows active items and false inactive ones; the value is passed to buildItems on every
	 * rebuild.
	 */
	private boolean showActive = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_game_list);
    	
    	newGameLayout = findViewById(R.id.new_game_lo);
    	
    	Button home_btn = (Button)findViewById(R.id.home_btn);
    	home_btn.setOnClickListener(this);
    	expandTouchArea(home_btn, 50);
    	Button plus_btn = (Button)findViewById(R.id.plus_btn);
    	plus_btn.setOnClickListener(this);
    	expandTouchArea(plus_btn, 50);
    	activeButton = (Button)findViewById(R.id.show_active_btn);
    	activeButton.setOnClickListener(this);
    	inactiveButton = (Button)findViewById(R.id.show_inactive_btn);
    	inactiveButton.setOnClickListener(this);
    	
    	gameListView = (ListView)findViewById(R.id.game_lv);
    	gameListView.setOnItemClickListener(this);
        registerForContextMenu(gameListView);
        
        // initialize Google Cloud Messaging
        // check if the device has the proper dependencies
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);

        // obtain registration id for this device
        String regId = GCMRegistrar.getRegistrationId(this);
        // An empty stored registration id starts registration; otherwise the id is copied onto the
        // user account.
        if (regId.equals("")) {
            // initialize gcm
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else {
        	getUserAccount().setRegistrationId(regId);
        }
        
    	// if started from a remote notification, handle it
    	RemoteNotif remoteNotif = getIntent().getParcelableExtra("remote_notif");
    	// A notification that came with the launching intent is handed to the base class handler.
    	if (remoteNotif != null) {
    		super.handleClickedRemoteNotif(remoteNotif);
    	}
    	
        // init the adView
    	if (getUserAccount().isAdsEnabled()) {
    		// The banner is added to its container, but the container is left GONE here; its later
    		// visibility is left to GameListAdListener.
    		adView = new AdView(this);
        	adView.setAdUnitId("YOUR_AD_UNIT_ID");
        	adView.setAdSize(AdSize.SMART_BANNER);
        	adContainer = (FrameLayout)findViewById(R.id.admob_rl);
            adContainer.addView(adView);
            adContainer.setVisibility(View.GONE);
            adView.setAdListener(new GameListAdListener(this));
            GameUtils.loadBanner(adView);
    	}
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
    	// Only the game list is saved, because this screen does not hold a single game.
    	outState.putParcelableArrayList("game_list", (ArrayList<GameListItem>)getSessionData().getGameList());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
    	if (getSessionData().getGameList() == null) {
			ArrayList<GameListItem> gameList = savedInstanceState.getParcelableArrayList("game_list");
	        getSessionData().setGameList(gameList);
    	}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		List<GameListItem> gameList = getSessionData().getGameList();
    	// Without a game list there is nothing to show, so the activity finishes. Otherwise the
    	// adapter is created here, after any restore of the session list, and is filled by
    	// refreshList.
    	if (gameList == null) {
    		finish();
    	} else {
    		adapter = new GameListAdapter(this);
			gameListView.setAdapter(adapter);
			refreshList();
			
	    	// The account's saved games are pruned against the current list, and the account is
	    	// then persisted.
	    	getUserAccount().pruneSavedGames(getSessionData().getGameList());
	    	getUserAccount().save();
			
			if (savedInstanceState != null) {
                handleBackToForeground();
            }
    	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Items are rebuilt on every return to the screen, so changes made in other activities
		// show up.
		adapter.buildItems(showActive);
        adapter.notifyDataSetChanged();
		
        if (adView != null) {
	        // If ads were switched off while away, the banner is destroyed, removed and the field
	        // cleared, so onPause and onDestroy skip it.
	        if (getUserAccount().isAdsEnabled()) {
	        	adView.resume();
	        } else {
	        	adView.destroy();
	        	adContainer.removeView(adView);
	        	adView = null;
	        }
        }
	}
	
	@Override
	protected void onDestroy() {
		// The banner is destroyed before the base teardown, and the field is cleared so nothing
		// uses it afterwards.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
	    if (adView != null) {
	    	adView.pause();
	    }
	    super.onPause();
	}
	
	@Override
	protected void onPostRequest() {
		// Refreshes the list after a request batch has run.
		refreshList();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// The adapter exists only once onPostCreate has found a game list; without it no menu is
		// built.
		if (adapter != null) {
			super.onCreateContextMenu(menu, view, menuInfo);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
			GameListItem item = (GameListItem)adapter.getItem(info.position);
			// Type 2 items get no context menu; closed items get the delete menu, and others get
			// the open menu.
			if (item.getType() == 2) {
				// do nothing
			} else {
				menu.setHeaderTitle(getString(R.string.menu_06));
				MenuInflater inflater = getMenuInflater();
				if (item.isClosed() == true) {
					inflater.inflate(R.menu.activity_game_list_delete, menu);
				} else {
					inflater.inflate(R.menu.activity_game_list, menu);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		GameListItem selectedItem = (GameListItem)adapter.getItem(info.position);
		// Handled items return true; unknown ids go to the base class.
		switch (item.getItemId()) {
		case R.id.menu_item_open:
			openItem(selectedItem);
			break;
			
		case R.id.menu_item_delete:
			deleteItem(selectedItem);
			break;
			
		case R.id.menu_item_delete_all:
			deleteAllGames();
			break;
			
		default:
			return super.onContextItemSelected(item);
		}
		
		return(true);
	}
	
	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.home_btn:
			navigateToHome();
			break;

		case R.id.plus_btn:
			startActivity(new Intent(this, SelectOpponentActivity.class));
			break;
			
		case R.id.show_active_btn:
			showActiveGames();
			break;
			
		case R.id.show_inactive_btn:
			showInactiveGames();
			break;
		}
    }
	
	private void showInactiveGames() {
		// Nothing happens when the inactive view is already shown; otherwise the highlight moves
		// to the pressed button and the list is rebuilt.
		if (showActive == true) {
			showActive = false;
			inactiveButton.setBackgroundResource(R.drawable.button_red_sel);
			activeButton.setBackgroundResource(R.drawable.fb_bar_button);
			refreshList();
		}
	}
	
	private void showActiveGames() {
		// The mirror of showInactiveGames; it acts only on a change of the filter.
		if (showActive == false) {
			showActive = true;
			activeButton.setBackgroundResource(R.drawable.button_red_sel);
			inactiveButton.setBackgroundResource(R.drawable.fb_bar_button);
			refreshList();
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
    	openItem((GameListItem)adapter.getItem(position));
    }
    
    private void openItem(GameListItem item) {
    	// Type 0 is a game and type 1 a challenge; other types do nothing. A game is fetched with
    	// GetGameRequest and opened from onRequestSucceeded.
    	switch (item.getType()) {
    	case 0:
    		GameListItemGame gameListItem = (GameListItemGame)item;
    		RequestBatch request = new RequestBatch(this);
    		request.addRequestIfAbsent(new GetGameRequest(gameListItem.getId()));
    		executeRequest(request);
    		break;
    
    	case 1:
    		GameListItemChallenge challengeListItem = (GameListItemChallenge)item;
    		Intent intent = new Intent(this, ChallengeActivity.class);
    		// The challenge is built from the list item and passed in the intent.
    		intent.putExtra("challenge", new Challenge(challengeListItem));
    		startActivity(intent);
    		break;
    	}
    }
    
    private void deleteItem(final GameListItem item) {
    	// Deletion goes through a request; the item leaves the local list only in
    	// onRequestSucceeded.
    	switch (item.getType()) {
    	case 0:
    		RequestBatch request = new RequestBatch(this);
    		request.addRequestIfAbsent(new DeleteGameRequest((GameListItemGame)item));
    		executeRequest(request);
    		break;
    
    	case 1:
    		request = new RequestBatch(this);
    		request.addRequestIfAbsent(new DeleteChallengeRequest((GameListItemChallenge)item));
    		executeRequest(request);
    		break;
    	}
    }
    
    private void deleteAllGames() {
    	RequestBatch requests = new RequestBatch(this);
    	// Every item the adapter currently holds is queued in one batch, games and challenges
    	// alike; items of other types are skipped.
    	for (int i = 0; i < adapter.getCount(); i++) {
    		GameListItem item = (GameListItem)adapter.getItem(i);
    		if (item.getType() == 0) {
    			requests.addRequest(new DeleteGameRequest((GameListItemGame)item), true);
    		} else if (item.getType() == 1) {
    			requests.addRequest(new DeleteChallengeRequest((GameListItemChallenge)item), true);
    		}
    	}
    	executeRequest(requests);
    }
    
    @Override
    protected void onRequestSucceeded(RequestBatch requests) {
    	// A batch without a get-game request is treated as a deletion batch. Items are removed
    	// from the session list by equality with the list item each request carries; e.g. deleting
    	// two games removes both, and the list is refreshed once.
    	GetGameRequest requestGet = (GetGameRequest)requests.findRequest("get-game");
    	if (requestGet == null) {
    		// drop the deleted items from the local list
    		for (Request request : requests.getRequests()) {
    			if ("delete-game".equals(request.getRequestName())) {
    				DeleteGameRequest deleteRequest = (DeleteGameRequest)request;
    				getSessionData().getGameList().remove(deleteRequest.getGameItem());
    			} else if ("delete-challenge".equals(request.getRequestName())) {
    				DeleteChallengeRequest deleteRequest = (DeleteChallengeRequest)request;
    				getSessionData().getGameList().remove(deleteRequest.getChallengeItem());
    			}
    		}
    		refreshList();
    	} else {
    		openGame(requestGet.getGame());
    	}
    }
    
    private void openGame(Game game) {
    	Intent intent = null;
    	// The game goes into session data before the board starts, because the board screens read
    	// it from there in onPostCreate.
    	getSessionData().setGame(game);
    	
    	// Finished games pick an end screen by state: tko, draw, or otherwise the plain end board.
    	// A game with no turns played opens the start board, a completed round opens the round-end
    	// board, and anything else opens the default board.
    	if (game.isOver()) {
    		if (game.getState().equals("tko")) {
    			intent = new Intent(this, GameBoardEndTKOActivity.class);
    		} else if (game.getState().equals("draw")) {
    			intent = new Intent(this, GameBoardEndDrawActivity.class);
    		} else {
    			intent = new Intent(this, GameBoardEndActivity.class);
    		}
    	} else if (game.getTurnsPlayed() == 0) {
    		// brand new game open the start board
    		intent = new Intent(this, GameBoardStartActivity.class);
    	} else if (game.isRoundComplete()) {
    		// the previous round has finished
    		intent = new Intent(this, GameBoardRoundEndActivity.class);
    	} else {
    		intent = new Intent(this, GameBoardDefaultActivity.class);
    	}
    	// Every target screen gets start_game_flow set to true.
    	intent.putExtra("start_game_flow", true);
    	startActivity(intent);
    }

	void refreshList() {
		adapter.buildItems(showActive);
		// The new-game prompt is shown only when the filtered list is empty; otherwise INVISIBLE
		// hides it but keeps its space.
		newGameLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
        adapter.notifyDataSetChanged();
	}
}
