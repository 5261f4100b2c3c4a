/*
 * Shows the Facebook friends handed over in the launching intent as two switchable lists: those
 * who have the game installed and those who don't. Each list is sorted and gets a header row
 * before each new first letter. With purpose "add_to_club", friends already in the session's
 * boxing club are left out. Tapping an installed friend fetches their player stats and opens the
 * stats screen. Tapping any other friend logs in and then sends them an app request.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bellatec.game.data.FacebookFriend;
import com.bellatec.game.request.GetBoxingClubRequest;
import com.bellatec.game.request.GetPlayerStatsRequest;
import com.bellatec.game.request.RequestBatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FacebookFriendsActivity extends FacebookActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private FriendsAdapter adapter;

	/**
	 * Both lists are filled once in onCreate, header rows included, and the adapter is switched
	 * between them without rebuilding either.
	 */
	private List installedFriends = new ArrayList();
	private List notInstalledFriends = new ArrayList();

	private Button installedButton;
	private Button notInstalledButton;
	private ListView listView;

	private String purpose;

	/**
	 * Set by onItemClick and read later by onLoggedIn and onRequestSucceeded, so those callbacks
	 * depend on a click having happened first.
	 */
	private FacebookFriend selectedFriend;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_facebook_friends);

		Button homeButton = (Button) findViewById(R.id.home_btn);
		homeButton.setOnClickListener(this);
		expandTouchArea(homeButton, 50);

		notInstalledButton = (Button) findViewById(R.id.show_not_installed_btn);
		notInstalledButton.setOnClickListener(this);

		purpose = getIntent().getStringExtra("purpose");

		installedButton = (Button) findViewById(R.id.show_installed_btn);
		installedButton.setOnClickListener(this);
		// The "purpose" extra must be present, since purpose.equals is called on it here and again
		// below.
		installedButton.setText(purpose.equals("add_to_club") ? getResources().getString(R.string.home_02) : getResources().getString(R.string.facebook_01));

		ArrayList friends = getIntent().getParcelableArrayListExtra("friends");
		// Uses FacebookFriend's own ordering. The header step below only adds a header when the
		// first letter rises, so it needs names that share an initial to sit next to each other.
		Collections.sort(friends);
		// Starting at '0' means any initial above '0' gets a header. For example, "Anna" starts
		// with 'A' (65), which is above '0' (48), so a header "A" is added. Names starting with
		// '0' or a lower char get no header.
		char lastInitial = '0';
		char lastUninstalledInitial = '0';
		Iterator it = friends.iterator();
		while (it.hasNext())
		{
			FacebookFriend friend = (FacebookFriend)it.next();
			// An empty name gets ' ' as a placeholder, but the length checks below stop it from
			// producing a header.
			char firstLetter = friend.getName().length() > 0 ? friend.getName().charAt(0) : ' ';
			if (friend.isInstalled())
			{
				// When adding to the club, a friend who is already a member (findPlayerByFbid is
				// not null) is dropped entirely, along with any header they would have caused.
				if (!purpose.equals("add_to_club") || getSessionData().getBoxingClub().findPlayerByFbid(friend.getFbid()) == null)
				{				
					// an entry without fbid serves as the header of each new initial
					if (friend.getName().length() > 0 && firstLetter > lastInitial)
					{
						installedFriends.add(new FacebookFriend(null, String.valueOf(firstLetter), "", true));
						lastInitial = firstLetter;
					}
					installedFriends.add(friend);
				}
			}
			else
			{
				if (friend.getName().length() > 0 && firstLetter > lastUninstalledInitial)
				{
					notInstalledFriends.add(new FacebookFriend(null, String.valueOf(firstLetter), "", true));
					lastUninstalledInitial = firstLetter;
				}
				notInstalledFriends.add(friend);
			}
		}

		listView = (ListView) findViewById(R.id.friends_lv);
		listView.setOnItemClickListener(this);
		// Opens on the installed list when it has any entries, otherwise on the not-installed
		// list. The button backgrounds are not changed here.
		adapter = new FriendsAdapter(this, installedFriends.size() > 0 ? installedFriends : notInstalledFriends, purpose.equals("add_to_club"));
		listView.setAdapter(adapter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Drops the image loader's in-memory cache when this screen is destroyed.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		selectedFriend = (FacebookFriend) adapter.getItem(position);
		// Header rows carry a null fbid, so tapping one does nothing.
		if (selectedFriend.getFbid() != null)
		{
			if (selectedFriend.isInstalled())
			{
				RequestBatch batch = new RequestBatch(this);
				GetPlayerStatsRequest request = new GetPlayerStatsRequest();
				request.setOpponentFbid(selectedFriend.getFbid());
				batch.addRequestIfAbsent(request);
				executeRequest(batch);
			}
			else
			{
				// For a friend without the game, login comes first; onLoggedIn then sends the app
				// request to selectedFriend.
				showProgress();
				requireLogin();
			}
		}
	}

	@Override
	protected void onLoggedIn()
	{
		super.onLoggedIn();

		sendAppRequest(selectedFriend.getFbid());
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.home_btn:
				navigateToHome();
				break;

			case R.id.show_not_installed_btn:
				showNotInstalledFriends();
				break;

			case R.id.show_installed_btn:
				showInstalledFriends();
				break;
		}
	}

	private void showInstalledFriends()
	{
		adapter.setFriends(installedFriends);
		listView.setSelection(0);

		installedButton.setBackgroundResource(R.drawable.button_red_sel);
		notInstalledButton.setBackgroundResource(R.drawable.fb_bar_button);
	}

	private void showNotInstalledFriends()
	{
		adapter.setFriends(notInstalledFriends);
		listView.setSelection(0);

		notInstalledButton.setBackgroundResource(R.drawable.button_red_sel);
		installedButton.setBackgroundResource(R.drawable.fb_bar_button);
	}

	@Override
	protected void onRequestSucceeded(RequestBatch batch)
	{
		// The batch is checked by request name: a stats result is handled here, otherwise a
		// boxing-club result is looked for.
		GetPlayerStatsRequest statsRequest = (GetPlayerStatsRequest) batch.findRequest("get-player-stats");
		if (statsRequest != null)
		{
			// A stats reply with no opponent means no player was found for that fbid, so an error
			// naming the friend is shown instead.
			if (statsRequest.getStats().getOpponent() == null)
			{
				showErrorMessage(String.format(getResources().getString(R.string.facebook_05), selectedFriend.getName()));
			}
			else
			{
				Intent i = new Intent(this, PlayerStatsActivity.class);
				i.putExtra("fight_card", statsRequest.getStats());
				i.putExtra("purpose", purpose);
				i.putExtra("opponent_origin", "facebook");
				startActivity(i);
			}
		}
		else
		{
			GetBoxingClubRequest getBoxingClubRequest = (GetBoxingClubRequest) batch.findRequest("get-boxing-club");
			if (getBoxingClubRequest != null)
			{
				Intent i = new Intent(this, BoxingClubActivity.class);
				// CLEAR_TOP brings back an existing BoxingClubActivity and finishes the activities
				// above it, rather than stacking a new copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		}
	}
}
