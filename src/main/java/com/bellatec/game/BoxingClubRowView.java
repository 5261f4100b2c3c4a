/*
 * Shows one player's row in the boxing club table. The constructor inflates the row layout into
 * this view and caches its four text views and the badge. bind then fills them from a
 * PlayerMutualStats, turns the row red for the signed-in user, and picks the badge from the
 * session boxing club's three id sets: low wins, high hit points and best average.
 * PlayerStatsAdapter reuses rows, so bind sets every colour and the badge on each call.
 */
package com.bellatec.game;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatec.game.data.BoxingClub;
import com.bellatec.game.data.PlayerMutualStats;

import java.text.DecimalFormat;

public class BoxingClubRowView extends LinearLayout {

	private TextView nameView;
	private TextView matchesView;
	private TextView winsView;
	private TextView avgPunchView;
	private ImageView badgeView;

	public BoxingClubRowView(BaseGameActivity context) {
		super(context);
		
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.boxing_club_row, this);
		
		nameView = (TextView) findViewById(R.id.name_tv);
		matchesView = (TextView) findViewById(R.id.matches_tv);
		winsView = (TextView) findViewById(R.id.wins_tv);
		avgPunchView = (TextView) findViewById(R.id.avg_punch_tv);
		badgeView = (ImageView) findViewById(R.id.badge_iv);
	}

	/**
	 * Binds the specified player stats.
	 */
	public void bind(PlayerMutualStats stats) {
		// bind the content
		nameView.setText(stats.getName());
		matchesView.setText(String.valueOf(stats.getMatches()));
		winsView.setText(String.valueOf(stats.getWins()));
		// The pattern always shows one decimal digit and drops a leading zero, so 7.26 becomes
		// "7.3" and 0.5 becomes ".5".
		DecimalFormat df = new DecimalFormat("##.0");
		avgPunchView.setText(df.format(stats.getAvgPunch()));
		
		// Use red if current user
		if (stats.getPlayerId() == ((BaseGameActivity)getContext()).getUserAccount().getPlayerId()) {
			nameView.setTextColor(getResources().getColorStateList(R.drawable.text_selector_red));
			matchesView.setTextColor(getResources().getColorStateList(R.drawable.text_selector_red));
			winsView.setTextColor(getResources().getColorStateList(R.drawable.text_selector_red));
			avgPunchView.setTextColor(getResources().getColorStateList(R.drawable.text_selector_red));
		}
		else {
			nameView.setTextColor(getResources().getColorStateList(R.drawable.text_selector));
			matchesView.setTextColor(getResources().getColorStateList(R.drawable.text_selector));
			winsView.setTextColor(getResources().getColorStateList(R.drawable.text_selector));
			avgPunchView.setTextColor(getResources().getColorStateList(R.drawable.text_selector));
		}
		
		// Each flag is true when the player's id is in that club id set.
		BoxingClub bc = ((BaseGameActivity)getContext()).getSessionData().getBoxingClub();
		
		boolean lowWinner = bc.getLowWinIds().contains(stats.getPlayerId());
		boolean highHitPoints = bc.getHighHpIds().contains(stats.getPlayerId());
		boolean bestAverage = bc.getBestAvgIds().contains(stats.getPlayerId());
		
		// Checks run from all three flags down to single flags, so each combination reaches
		// exactly one image. For example, low winner plus best average without high hit points
		// falls through to pl_badge_club, and no flag gives the plain background.
		if (lowWinner && highHitPoints && bestAverage) {
			badgeView.setImageResource(R.drawable.pbl_badge_club);
		}
		else if (lowWinner && highHitPoints) {
			badgeView.setImageResource(R.drawable.bl_badge_club);
		}
		else if (lowWinner && bestAverage) {
			badgeView.setImageResource(R.drawable.pl_badge_club);
		}
		else if (highHitPoints && bestAverage) {
			badgeView.setImageResource(R.drawable.pb_badge_club);
		}
		else if (lowWinner) {
			badgeView.setImageResource(R.drawable.l_badge_club);
		}
		else if (highHitPoints) {
			badgeView.setImageResource(R.drawable.b_badge_club);
		}
		else if (bestAverage) {
			badgeView.setImageResource(R.drawable.p_badge_club);
		}
		else {
			badgeView.setImageResource(R.drawable.badge_clubstats_bg);
		}
	}
}
