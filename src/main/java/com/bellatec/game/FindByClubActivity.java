/*
 * Lists the members of the boxing club held in session data, sorted by name, and opens a member's
 * stats when a row is tapped. A long press opens a context menu: your own entry offers "open" and
 * other members offer "delete". Both actions send requests whose results arrive in
 * onRequestSucceeded. The club is saved into the instance state and put back into the session on
 * restore if the session lost it. The list is built in onPostCreate, which runs after that
 * restore.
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
import android.widget.ListView;

import com.bellatec.game.data.BoxingClub;
import com.bellatec.game.data.PlayerMutualStats;
import com.bellatec.game.request.DeleteFriendRequest;
import com.bellatec.game.request.GetPlayerStatsRequest;
import com.bellatec.game.request.RequestBatch;

import junit.framework.Assert;

public class FindByClubActivity extends BaseGameActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Created in onPostCreate rather than onCreate, so the club is back in session data before the
	 * adapter is built.
	 */
	private PlayerMutualStatsAdapter clubAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_by_club);

		Button homeButton = (Button) findViewById(R.id.home_btn);
		homeButton.setOnClickListener(this);
		expandTouchArea(homeButton, 50);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the session's club so a recreated activity can rebuild its list even if session
		// data was lost.
		outState.putParcelable("club", getSessionData().getBoxingClub());
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// A club already held by the session takes precedence; the saved copy is used only when
		// the session has none.
		if (getSessionData().getBoxingClub() == null)
		{
			BoxingClub parcelledClub = savedInstanceState.getParcelable("club");
			getSessionData().setBoxingClub(parcelledClub);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Fails hard when the club is neither in session data nor restored from saved state.
		Assert.assertNotNull(getSessionData().getBoxingClub());
		// Sorts the session's club in place. Adapter positions therefore follow name order.
		getSessionData().getBoxingClub().sortByName();

		clubAdapter = new PlayerMutualStatsAdapter(this);

		ListView clubListView = (ListView) findViewById(R.id.club_lv);
		clubListView.setAdapter(clubAdapter);
		clubListView.setOnItemClickListener(this);
		registerForContextMenu(clubListView);

		// A non-null bundle means the activity is being recreated, so the foreground handling is
		// run then.
		if (savedInstanceState != null)
		{
			handleBackToForeground();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.home_btn:
				navigateToHome();
				break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		PlayerMutualStats item = clubAdapter.getStats(info.position);

		MenuInflater inflater = getMenuInflater();

		menu.setHeaderTitle("MENU");

		// The context menu differs by row: your own entry can only be opened, while other members
		// can be deleted. onContextItemSelected dispatches by menu item id.
		if (item.getPlayerId() == getUserAccount().getPlayerId())
		{
			inflater.inflate(R.menu.activity_boxing_club_open, menu);
		}
		else
		{
			inflater.inflate(R.menu.activity_boxing_club_delete, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The superclass result is ignored; only the open and delete items report true.
		super.onContextItemSelected(item);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		PlayerMutualStats selectedStats = clubAdapter.getStats(info.position);

		boolean handled = false;
		switch (item.getItemId())
		{
			case R.id.menu_item_open:
				openPlayerStats(selectedStats);
				handled = true;
				break;

			case R.id.menu_item_delete:
				removeFromClub(selectedStats);
				handled = true;
				break;
		}

		return handled;
	}

	private void removeFromClub(PlayerMutualStats selectedStats)
	{
		RequestBatch batch = new RequestBatch(this);
		// The member is identified by player id. Once the delete succeeds, onRequestSucceeded only
		// refreshes the list.
		batch.addRequestIfAbsent(new DeleteFriendRequest(selectedStats.getPlayerId()));
		executeRequest(batch);
	}

	private void openPlayerStats(PlayerMutualStats clickedStats)
	{
		RequestBatch batch = new RequestBatch(this);
		GetPlayerStatsRequest request = new GetPlayerStatsRequest();
		request.setOpponentId(clickedStats.getPlayerId());
		batch.addRequestIfAbsent(request);
		executeRequest(batch);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// This local variable shadows the field, but it reads the same adapter back from the list
		// view.
		PlayerMutualStatsAdapter clubAdapter = (PlayerMutualStatsAdapter) parent.getAdapter();
		PlayerMutualStats clickedStats = clubAdapter.getStats(position);
		openPlayerStats(clickedStats);
	}

	@Override
	protected void onRequestSucceeded(RequestBatch batch)
	{
		GetPlayerStatsRequest statsRequest = (GetPlayerStatsRequest) batch.findRequest("get-player-stats");
		// A stats result without a player does nothing. A delete has already dropped the member
		// from the session's club, so the list is only refreshed.
		if (batch.findRequest("delete-friend") != null)
		{
			clubAdapter.notifyDataSetChanged();
		}
		else if (statsRequest != null && statsRequest.getStats().getOpponent() != null)
		{
			// Compares the id the request asked for, not the id in the reply, to decide whether
			// this is the user's own stats.
			if (statsRequest.getOpponentId() == getUserAccount().getPlayerId())
			{
				Intent i = new Intent(this, MyPlayerStatsActivity.class);
				i.putExtra("fight_card", statsRequest.getStats());
				startActivity(i);
			}
			else
			{
				Intent i = new Intent(this, PlayerStatsActivity.class);
				i.putExtra("fight_card", statsRequest.getStats());
				// Players opened from the club list always get purpose "challenge".
				i.putExtra("purpose", "challenge");
				i.putExtra("opponent_origin", "shortClub");
				startActivity(i);
			}
		}
	}
}
