/*
 * Shows the player's boxing club list and lets them sort it, filter it by match count and weight
 * level, remove members and open a member's stats. The club lives in session data. It is saved to
 * and restored from instance state, and onPostCreate asserts it is present before building the
 * list. Sort and filter choices are kept in the user account. A filter change sends a club reload
 * batch, and onRequestSucceeded then re-sorts the list, stores the new filters and refreshes the
 * button labels. Opening a member fetches their stats and routes to either the own-stats or the
 * opponent-stats screen.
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

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bellatec.game.data.BoxingClub;
import com.bellatec.game.data.PlayerMutualStats;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.request.DeleteFriendRequest;
import com.bellatec.game.request.GetBoxingClubRequest;
import com.bellatec.game.request.GetPlayerStatsRequest;
import com.bellatec.game.request.RequestBatch;

import junit.framework.Assert;

/**
 * The boxing club page, shows the player all friends and history available.
 */
public class BoxingClubActivity extends BaseGameActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener {
 
	/**
	 * Each filter button opens its own context menu on click. Its text follows the stored filter
	 * through updateFilterLabels.
	 */
	private Button filterMatchesBtn;
	private Button filterWeightsBtn;
	
	/** The view of the player's stats list. */
	private PlayerStatsAdapter clubAdapter;

	/**
	 * Stays null when ads are disabled, and is set back to null by onResume or onDestroy, which is
	 * why every lifecycle method checks it first.
	 */
	private AdView adView;
	/**
	 * Holds the banner; it is only looked up when ads are enabled.
	 */
	FrameLayout admobLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The layout must be set before any findViewById call below, or those calls find nothing.
		setContentView(R.layout.activity_boxing_club);
				
		// Setup the views. 
		filterMatchesBtn = (Button)findViewById(R.id.filter_matches_btn);
		filterWeightsBtn = (Button)findViewById(R.id.filter_weights_btn);

        // Home button
        Button homeBtn = (Button) findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        expandTouchArea(homeBtn, 50);

		// Add to club button
		Button addToClubBtn = (Button)findViewById(R.id.add_to_club_btn);
		addToClubBtn.setOnClickListener(this);
        expandTouchArea(addToClubBtn, 50);

		// Menu buttons for sorting
		((Button)findViewById(R.id.name_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.matches_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.wins_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.avg_punch_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.badges_btn)).setOnClickListener(this);
		
		// Menu buttons for filters
		this.filterMatchesBtn.setOnClickListener(this);
		this.filterWeightsBtn.setOnClickListener(this);
		
		// Registering lets openContextMenu in onClick show the filter menus. onCreateContextMenu
		// tells them apart by comparing the view instance.
		this.registerForContextMenu(filterMatchesBtn);
		this.registerForContextMenu(filterWeightsBtn);
		
		// Labels start from the stored account filters; onRequestSucceeded refreshes them after a
		// reload.
		updateFilterLabels();

		// Load the advertising banner.
		if (getUserAccount().isAdsEnabled()) {
			//Create the admob view and add the load listener.
			adView = new AdView(this);
	        adView.setAdUnitId("YOUR_AD_UNIT_ID");
	        adView.setAdSize(AdSize.SMART_BANNER);
	        //Hide the banner container for now.
			admobLayout = (FrameLayout) findViewById(R.id.admob_rl);
			// The container starts hidden; ad events from the loading call go to the listener set
			// next.
			admobLayout.setVisibility(View.GONE);
			admobLayout.addView(adView);
			adView.setAdListener(new BoxingClubAdListener(this));
			GameUtils.loadBanner(adView);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save the club.
		outState.putParcelable("club", getSessionData().getBoxingClub());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restore friends list.
		if (getSessionData().getBoxingClub() == null) {
			BoxingClub club = savedInstanceState.getParcelable("club");
			getSessionData().setBoxingClub(club);
		}
	}

	@Override
	protected void onPostCreate(Bundle b) {
		super.onPostCreate(b);
		// Needs a club either from session data or from the restored bundle; without one, the
		// assertion throws and the screen never builds.
		Assert.assertNotNull(getSessionData().getBoxingClub());

		// Create the ListView
		if (b == null) {
			// On a fresh start the club is sorted by wins first; applySort below may then
			// reorder it by the saved sorting code.
			getSessionData().getBoxingClub().sortByWins();
		}
		this.clubAdapter = new PlayerStatsAdapter(this);
		ListView clubLv = (ListView) findViewById(R.id.club_lv);
		clubLv.setAdapter(this.clubAdapter);
		clubLv.setOnItemClickListener(this);
		// Long-pressing a row raises the open or delete menu built in onCreateContextMenu.
		this.registerForContextMenu(clubLv);
		
		// A non-null bundle means the activity was recreated from saved state rather than started
		// fresh.
		if (b != null) {
			// Indicate to the user the app is now in the foreground
			handleBackToForeground();
		}
		
		// Must run after the adapter exists, because applySort calls
		// clubAdapter.notifyDataSetChanged.
		applySort();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// An existing banner is kept only while ads stay enabled. Otherwise it is destroyed, removed
		// and dropped, so onPause and onDestroy skip it.
		if (adView != null) {
			if (getUserAccount().isAdsEnabled()) {
				adView.resume();
			} else {
				adView.destroy();
				admobLayout.removeView(adView);
				adView = null;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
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

    /**
     * Maps the stored sorting code to a sort on the session club: 1 name, 2 matches, 3 wins, 4
     * average punch, 5 badges. Any other code, for example 0, leaves the order as it is, such as
     * the wins order set on a fresh start. The adapter is notified in every case.
     */
    private void applySort() {
        switch (getUserAccount().getClubSorting()) {
            case 1:
                getSessionData().getBoxingClub().sortByName();
                break;
            case 2:
                getSessionData().getBoxingClub().sortByMatches();
                break;
            case 3:
                getSessionData().getBoxingClub().sortByWins();
                break;
            case 4:
                getSessionData().getBoxingClub().sortByAvgPunch();
                break;
            case 5:
                getSessionData().getBoxingClub().sortByBadges();
                break;
        }
        clubAdapter.notifyDataSetChanged();
    }

	@Override
	public void onClick(View v) {
		// Each sort button stores its code, persists it under the club sorting key, then re-sorts.
		// For example, the matches button stores 2 and applySort calls sortByMatches.
		switch (v.getId()) {
        case R.id.home_btn:
            navigateToHome();
            break;
		case R.id.add_to_club_btn:
			Intent i = new Intent(this, AddToClubActivity.class);
			startActivity(i);
			break;
		case R.id.name_btn:
			getUserAccount().setClubSorting(1);
			getUserAccount().saveSetting(PlayerPreferences.CLUB_SORTING_PREFIX);
			applySort();
			break;
		case R.id.matches_btn:
			getUserAccount().setClubSorting(2);
			getUserAccount().saveSetting(PlayerPreferences.CLUB_SORTING_PREFIX);
			applySort();
			break;
		case R.id.wins_btn:
			getUserAccount().setClubSorting(3);
			getUserAccount().saveSetting(PlayerPreferences.CLUB_SORTING_PREFIX);
			applySort();
			break;
		case R.id.avg_punch_btn:
			getUserAccount().setClubSorting(4);
			getUserAccount().saveSetting(PlayerPreferences.CLUB_SORTING_PREFIX);
			applySort();
			break;
		case R.id.badges_btn:
			getUserAccount().setClubSorting(5);
			getUserAccount().saveSetting(PlayerPreferences.CLUB_SORTING_PREFIX);
			applySort();
			break;
		case R.id.filter_matches_btn:
			// A click opens the same filter menu a long press would.
			this.openContextMenu(filterMatchesBtn);
			break;
		case R.id.filter_weights_btn:
			this.openContextMenu(filterWeightsBtn);
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Starting from the stored values means a choice in the weights menu keeps the current
		// match count, and the reverse.
		super.onContextItemSelected(item);
		
		// Normal menu item selected.
		String level = getUserAccount().getClubLevel();
		int lastN = getUserAccount().getClubLastN();

		switch (item.getItemId()) {
		case R.id.menu_item_open:
			// Open and delete act on the long-pressed row's position and return at once, so they
			// never reach the filter comparison.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			this.openPlayerStats(clubAdapter.getPlayerStats(info.position));
			return true;

		case R.id.menu_item_delete:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			this.removeFromClub(clubAdapter.getPlayerStats(info.position));
			return true;
			
		// Game history options.
		case R.id.menu_item_all_matches:
			// The all-matches option is encoded as 0; updateFilterLabels maps 0 back to its label.
			lastN = 0;
			break;
		case R.id.menu_item_last_50_matches:
			lastN = 50;
			break;
		case R.id.menu_item_last_20_matches:
			lastN = 20;
			break;
		case R.id.menu_item_last_10_matches:
			lastN = 10;
			break;
			
		// Weight level options.
		case R.id.menu_item_all_weights:
			// Weight levels are plain strings that updateFilterLabels compares against the same
			// four values.
			level = "all";
			break;
		case R.id.menu_item_heavyweight:
			level = "heavy";
			break;
		case R.id.menu_item_middleweight:
			level = "middle";
			break;
		case R.id.menu_item_lightweight:
			level = "light";
			break;
		}
		
		// A request is sent only when a filter actually changed; choosing the current value sends
		// nothing. The stored filters are not changed here; onRequestSucceeded sets them from the
		// request.
		if (getUserAccount().getClubLastN() != lastN
				|| !getUserAccount().getClubLevel().equals(level)) {
			// Reload the club with the new filters.
			RequestBatch batch = new RequestBatch(this);

			// Request the boxing club.
			GetBoxingClubRequest req = new GetBoxingClubRequest();
			// The request carries the chosen filters; onRequestSucceeded reads them back from it
			// to update the account.
			req.setHistoryCount(lastN);
			req.setLevel(level);
			batch.addRequestIfAbsent(req);
			
			executeRequest(batch);
		}
		
		return true;
	}

	private void updateFilterLabels() {
		// A count other than 0, 50, 20 or 10 leaves the button text unchanged.
		switch(getUserAccount().getClubLastN()) {
		case 0:
			filterMatchesBtn.setText(getResources().getString(
					R.string.boxing_club_01));
			break;
		case 50:
			filterMatchesBtn.setText(getResources().getString(
					R.string.boxing_club_13));
			break;
		case 20:
			filterMatchesBtn.setText(getResources().getString(
					R.string.boxing_club_12));
			break;
		case 10:
			filterMatchesBtn.setText(getResources().getString(
					R.string.boxing_club_11));
			break;
		}
		
		// A level other than the four known strings leaves the button text unchanged.
		if (getUserAccount().getClubLevel().equals("all")) {
			filterWeightsBtn.setText(getResources().getString(
					R.string.boxing_club_02));
		} else if (getUserAccount().getClubLevel().equals("heavy")) {
			filterWeightsBtn.setText(getResources().getString(
					R.string.boxing_club_08));
		} else if (getUserAccount().getClubLevel().equals("middle")) {
			filterWeightsBtn.setText(getResources().getString(
					R.string.boxing_club_07));
		} else if (getUserAccount().getClubLevel().equals("light")) {
			filterWeightsBtn.setText(getResources().getString(
					R.string.boxing_club_14));
		}
	}
	
	/**
	 * Builds the filter menus for the filter buttons, and the open or delete
	 * menu for a club member.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		// Views are compared by identity. Anything that is not one of the two filter buttons is
		// treated as a list row.
		if (view == this.filterMatchesBtn) {
			getMenuInflater().inflate(R.menu.activity_boxing_club_filter_matches, menu);
			menu.setHeaderTitle(this.getResources().getString(
					R.string.menu_03));
		} else if (view == this.filterWeightsBtn){
			getMenuInflater().inflate(R.menu.activity_boxing_club_filter_weights, menu);
			menu.setHeaderTitle(this.getResources().getString(
					R.string.menu_03));
		} else {
			// Only the list can reach this branch, so the menu info carries the pressed row's
			// position.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
			PlayerMutualStats stats = clubAdapter.getPlayerStats(info.position);

			MenuInflater inflater = getMenuInflater();
			menu.setHeaderTitle("MENU");
	    
			// The player's own row inflates the open menu resource; every other member's row
			// inflates the delete menu resource.
			if (stats.getPlayerId() == getUserAccount().getPlayerId()) {
		    	inflater.inflate(R.menu.activity_boxing_club_open, menu);		    	
			}
			else {
		    	inflater.inflate(R.menu.activity_boxing_club_delete, menu);
			}
		}
	}

	/**
	 * Deletes a member and reloads the club in one batch, so onRequestSucceeded takes its club
	 * branch and re-sorts the fresh list.
	 */
	private void removeFromClub(PlayerMutualStats stats) {
		RequestBatch batch = new RequestBatch(this);
		
		// Delete the club member.
		DeleteFriendRequest dfr = new DeleteFriendRequest(stats.getPlayerId());
		batch.addRequestIfAbsent(dfr);
		
		// Update list of friends.
		GetBoxingClubRequest req = new GetBoxingClubRequest();
		batch.addRequestIfAbsent(req);
		
		executeRequest(batch);
	}

	/**
	 * Requests the mutual stats of one member. The result is handled in the non-club branch of
	 * onRequestSucceeded.
	 */
	private void openPlayerStats(PlayerMutualStats stats) {
		RequestBatch batch = new RequestBatch(this);
		
		// Get player stats.
		GetPlayerStatsRequest getStatsReq = new GetPlayerStatsRequest();
		getStatsReq.setOpponentId(stats.getPlayerId());
		batch.addRequestIfAbsent(getStatsReq);
		
		executeRequest(batch);
	}

	@Override
	public void onItemClick(AdapterView l, View view, int position, long id) {
		// Single tap to open player's stats. 
		this.openPlayerStats(clubAdapter.getPlayerStats(position));		
	}

	@Override
	protected void onRequestSucceeded(RequestBatch batch) {
		// Batches are told apart by request key. A club reload wins; any other batch is treated as
		// a stats fetch.
		GetBoxingClubRequest getClubReq = (GetBoxingClubRequest) batch.findRequest("get-boxing-club");
		if (getClubReq != null) {
			// Re-sorts the reloaded club by the stored code. It then copies the request's filters
			// into the account, saves them and relabels the buttons.
			applySort();
			getUserAccount().setClubLastN(getClubReq.getHistoryCount());
			getUserAccount().setClubLevel(getClubReq.getLevel());
			getUserAccount().save();
			updateFilterLabels();
		} else {
			GetPlayerStatsRequest getStatsReq = (GetPlayerStatsRequest) batch.findRequest("get-player-stats");
			// Navigates only when the fetched stats include an opponent; otherwise nothing
			// happens.
			if (getStatsReq.getStats().getOpponent() != null) {
				// The player's own id opens their own stats screen. Any other id opens the
				// opponent screen set up for a challenge from the full club list.
				if (getStatsReq.getOpponentId() == getUserAccount().getPlayerId()) {
					Intent i2 = new Intent(this, MyPlayerStatsActivity.class);
					i2.putExtra("fight_card", getStatsReq.getStats());
					startActivity(i2);
				} else {
					Intent i2 = new Intent(this, PlayerStatsActivity.class);
					i2.putExtra("fight_card", getStatsReq.getStats());
					i2.putExtra("purpose", "challenge");
					i2.putExtra("opponent_origin", "fullClub");
					startActivity(i2);
				}
			}
		}
	}

}
