/*
 * Builds one row per achievement of a single level, with the name, the description and a check
 * mark. The achievements are read from the application's per-level list on each call. The mark
 * comes from testing the achievement's id as a bit pattern against unlockedMask, except for id 0,
 * where the constructor's defaultChecked flag decides. The level, mask and flag are fixed at
 * construction, so showing new progress needs a new adapter.
 */
package com.bellatec.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import junit.framework.Assert;

/**
 * Shows the achievements of this level and ticks each one that unlockedMask
 * marks as unlocked.
 */
public class LevelAchievementAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int level;
	private long unlockedMask;
	private boolean defaultChecked;
	
	public LevelAchievementAdapter(int level, long unlockedMask, boolean defaultChecked) {
		super();
		// The inflater comes from the application object, so rows are inflated with the
		// application's context rather than an activity's.
		inflater = (LayoutInflater) BellaTecApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.level = level;
		this.unlockedMask = unlockedMask;
		this.defaultChecked = defaultChecked;
	}

	@Override
	public int getCount() {
		// The count is read on each call, so it follows the level's list as it stands when the
		// list view asks.
		return BellaTecApplication.instance.getTierAchievements(level).size();
	}

	@Override
	public Object getItem(int position) {
		return getAchievement(position);
	}

	public com.bellatec.game.data.Achievement getAchievement(int position) {
		// The cast needs every entry of this level's list to be an Achievement; an index past the
		// list's end throws.
		return (com.bellatec.game.data.Achievement) BellaTecApplication.instance
				.getTierAchievements(level).get(position);
	}
	
	/**
	 * Every row reports id 0, so item ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Rows are inflated without a parent and reused when the list hands one back.
			row = inflater.inflate(R.layout.achievement_row, null);
		}
		
		TextView nameView = (TextView) row.findViewById(R.id.title_tv);
		TextView descriptionView = (TextView) row.findViewById(R.id.sub_title_tv);

		// A missing view id in the row layout fails here with an AssertionFailedError.
		Assert.assertNotNull(nameView);
		Assert.assertNotNull(descriptionView);
		
		com.bellatec.game.data.Achievement data = getAchievement(position);
		// A null entry in the level's list fails here with an AssertionFailedError.
		Assert.assertNotNull(data);
		
		nameView.setText(data.getName());
		descriptionView.setText(data.getDescription());
		
		ImageView checkMark = (ImageView) row.findViewById(R.id.check_mark);
		
		// Id 0 would pass the mask test below for any mask (x & 0 == 0), so defaultChecked decides
		// it instead.
		if (data.getId() == 0) {
			checkMark.setVisibility(defaultChecked ? View.VISIBLE: View.INVISIBLE);
		}
		else {
			// Checked only when all bits of the id are set. Example: mask 6 (0110) ticks id 4 and
			// id 2, but not id 8 (6 & 8 = 0) or id 3 (6 & 3 = 2).
			checkMark.setVisibility((unlockedMask & data.getId()) == data.getId() ? View.VISIBLE : View.INVISIBLE);
		}
		
		return row;

	}
}
