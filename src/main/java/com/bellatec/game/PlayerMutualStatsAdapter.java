/*
 * List adapter with one row per player in the session's boxing club. The ArrayAdapter's own
 * storage is left empty. Count and items are read live from the club's player list on every call,
 * so rows follow whatever that list holds after the refresh in the constructor.
 */
package com.bellatec.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellatec.game.data.GameState;
import com.bellatec.game.data.PlayerMutualStats;

public class PlayerMutualStatsAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    public PlayerMutualStatsAdapter(BaseGameActivity context) {
        super(context, R.id.setting);
        this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        GameState session = context.getSessionData();
        // The club is refreshed once, when the adapter is built.
        session.getBoxingClub().refresh();
    }

    @Override
    public int getCount() {
        // The context is always a BaseGameActivity, because the constructor only accepts one.
        return ((BaseGameActivity) this.getContext()).getSessionData().getBoxingClub().getPlayers().size();
    }

    @Override
    public Object getItem(int position) {
        return this.getStats(position);
    }

    public PlayerMutualStats getStats(int position) {
        return (PlayerMutualStats) ((BaseGameActivity) this.getContext()).getSessionData().getBoxingClub().getPlayers().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated. Recycled rows are reused, and their name text is
        // rebound every time from the stats' toString.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.select_opponent_club_row, null);
        }
        
        PlayerMutualStats stats = this.getStats(position);
        
        TextView playerName = (TextView) convertView.findViewById(R.id.player_name);
        playerName.setText(stats.toString());
        
        return convertView;
    }

}
