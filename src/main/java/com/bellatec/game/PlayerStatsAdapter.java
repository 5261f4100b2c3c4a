package com.bellatec.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bellatec.game.data.PlayerMutualStats;

/***
 * Kind of a custom list view for displaying boxing club stat rows.
 */
public class PlayerStatsAdapter extends ArrayAdapter {

	public PlayerStatsAdapter(BaseGameActivity context) {
		super(context, R.id.setting);
	}

	/**
	 * Count and items are read live from the session's boxing club, not from the ArrayAdapter's
	 * own storage.
	 */
	@Override
	public int getCount() {
		return ((BaseGameActivity)getContext()).getSessionData().getBoxingClub().getPlayers().size();
	}
	
	@Override
	public Object getItem(int position) {
		return getPlayerStats(position);
	}

	public PlayerMutualStats getPlayerStats(int position) {
		return (PlayerMutualStats)((BaseGameActivity)getContext()).getSessionData().getBoxingClub().getPlayers().get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each recycled view is cast to BoxingClubRowView, since this adapter creates no other row
		// type.
		BoxingClubRowView row = null;
		
		// We will view recycle here
		if (convertView != null) {
			// Existing view object to be reused
			row = (BoxingClubRowView) convertView;
		}
		else {
			// Initialize
			row = new BoxingClubRowView((BaseGameActivity)getContext());
		}
		
		// Bind to the current player stats
		row.bind(getPlayerStats(position));
		
		return row;
	}
	
}
