/*
 * Builds one row per achievement title held by the application, with the title's name, a progress
 * figure against the size of that title's level list, and a check mark when the two match. The
 * five masks given to the constructor are kept for the adapter's life. getView reads them, and the
 * application's per-level lists, on every call, so a row reflects the lists as they are when it is
 * drawn. Progress for a level chains through the levels below it, so each row walks from level 1
 * up to its own level.
 */
package com.bellatec.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellatec.game.data.BoxerTitle;

import junit.framework.Assert;

/**
 * Lists achievement titles with progress counted from five bit masks, one per level. max is the
 * size of that level's achievement list.
 */
public class AchievementTitleAdapter extends BaseAdapter { 
	/**
	 * The inflater comes from the application object rather than an activity, so rows are inflated
	 * with the application's context.
	 */
	private LayoutInflater inflater = (LayoutInflater)BellaTecApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Only the low 32 bits of each mask count, since countBits takes an int.
	 */
	private long progressBits1, progressBits2, progressBits3, progressBits4, progressBits5;
		
	AchievementTitleAdapter(long bits1, long bits2, long bits3, long bits4, long bits5) {
		this.progressBits1 = bits1;
		this.progressBits2 = bits2;
		this.progressBits3 = bits3;
		this.progressBits4 = bits4;
		this.progressBits5 = bits5;
	}
	
	@Override
	public int getCount() {
		// Count and items come from the application's title list on each call, so a change to that
		// list shows after the next redraw.
		return BellaTecApplication.instance.getTitles().size();
	}

	@Override
	public Object getItem(int i) {
		return BellaTecApplication.instance.getTitles().get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so item ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Rows are inflated without a parent and reused when the list hands one back.
			view = inflater.inflate(R.layout.achievement_row, null);
		}
		
		BoxerTitle achievement = (BoxerTitle)getItem(i);
		// A null title, or a row layout missing either text view, fails here with an
		// AssertionFailedError.
		Assert.assertNotNull(achievement);
		
		TextView titleView = (TextView)view.findViewById(R.id.title_tv);
		TextView subTitleView = (TextView)view.findViewById(R.id.sub_title_tv);
		Assert.assertNotNull(titleView);
		Assert.assertNotNull(subTitleView);
		
		int max = 0;
		// A level outside 1 to 5 leaves max at 0.
		switch (achievement.getValue()) {
		case 1:
			max = BellaTecApplication.instance.getTierAchievements(1).size();
			break;
		case 2:
			max = BellaTecApplication.instance.getTierAchievements(2).size();
			break;
		case 3:
			max = BellaTecApplication.instance.getTierAchievements(3).size();
			break;
		case 4:
			max = BellaTecApplication.instance.getTierAchievements(4).size();
			break;
		case 5:
			max = BellaTecApplication.instance.getTierAchievements(5).size();
			break;
		}
		
		// Level 1 progress is the number of bits set in the first mask.
		int progress = GameUtils.countBits((int)progressBits1);
		
		// From level 2 up, progress restarts at 1 if the level before was complete, else 0, plus
		// this level's own bits. Example: a level 1 list of 10 achievements with all 10 bits set,
		// plus 3 bits in mask 2, gives level 2 progress 4.
		if (achievement.getValue() >= 2) {
			boolean second = GameUtils.countBits((int)progressBits1) == BellaTecApplication.instance.getTierAchievements(1).size();
			progress = second ? 1 : 0;
			progress += GameUtils.countBits((int)progressBits2);
		}
		
		if (achievement.getValue() >= 3) {
			// Compares the level 2 figure, which already includes that carried 1, against the
			// level 2 list size.
			boolean third = progress == BellaTecApplication.instance.getTierAchievements(2).size();
			progress = third ? 1 : 0;
			progress += GameUtils.countBits((int)progressBits3);
		}
		
		if (achievement.getValue() >= 4) {
			// Example for level 4: a level 3 progress of 6 against a level 3 list of 6 starts this
			// level at 1, and mask 4's bits are then added.
			boolean fourth = progress == BellaTecApplication.instance.getTierAchievements(3).size();
			progress = fourth ? 1 : 0;
			progress += GameUtils.countBits((int)progressBits4);
		}
		
		if (achievement.getValue() >= 5) {
			boolean fifth = progress == BellaTecApplication.instance.getTierAchievements(4).size();
			progress = fifth ? 1 : 0;
			progress += GameUtils.countBits((int)progressBits5);
		}
		
		// The format string receives progress first and max second.
		String subTitle = String.format(BellaTecApplication.instance.getString(R.string.achievements_16), progress, max);
		titleView.setText(achievement.getName());
		subTitleView.setText(subTitle);
		
		// Example: a level 2 row with progress 4 and a level 2 list of 4 shows the mark; with a
		// list of 5 the mark stays hidden.
		ImageView check = (ImageView)view.findViewById(R.id.check_mark);
		// The check mark shows only when progress equals max exactly.
		check.setVisibility(progress != max ? View.INVISIBLE : View.VISIBLE);
		
		return view;
	}
}
