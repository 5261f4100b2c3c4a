/*
 * Shows a list of boxer titles built from five per-level achievement bit masks that arrive as
 * intent extras, and opens the achievement screen for a tapped title. The masks are read in
 * onCreate, kept across recreation through the saved-state bundle, and handed to the list adapter
 * in onPostCreate. A tap forwards that title's own mask along with whether every earlier level
 * counts as complete. When ads are enabled, the banner follows the activity's pause, resume and
 * destroy.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.bellatec.game.data.BoxerTitle;
import com.bellatec.game.request.RequestBatch;

public class AchievementTitlesActivity extends BaseGameActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Bit masks of finished achievements for levels 1 to 5, one per title value; each is 0 when
	 * its extra is absent.
	 */
	private long level1Mask;
	private long level2Mask;
	private long level3Mask;
	private long level4Mask;
	private long level5Mask;
	
	private AdView adView;
	private AchievementTitleAdapter adapter;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievement_titles);
		final Button homeBtn = (Button) findViewById(R.id.home_btn);
		homeBtn.setOnClickListener(this);
		expandTouchArea(homeBtn, 50);
		
		level1Mask = getIntent().getLongExtra("l1_mask", 0);
		level2Mask = getIntent().getLongExtra("l2_mask", 0);
		level3Mask = getIntent().getLongExtra("l3_mask", 0);
		level4Mask = getIntent().getLongExtra("l4_mask", 0);
		level5Mask = getIntent().getLongExtra("l5_mask", 0);
		
		// adView stays null when ads are disabled, which is why every lifecycle method below
		// checks it before use.
		if (getUserAccount().isAdsEnabled()) {
			adView = (AdView)findViewById(R.id.ad_view);
			adView.setAdListener(new AchievementTitlesAdListener(AchievementTitlesActivity.this));
			GameUtils.loadBanner(adView);
		}
	}
	
	/**
	 * Saves the masks under the same keys the intent uses, so onCreate and onRestoreInstanceState
	 * read them alike.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("l1_mask", level1Mask);
		outState.putLong("l2_mask", level2Mask);
		outState.putLong("l3_mask", level3Mask);
		outState.putLong("l4_mask", level4Mask);
		outState.putLong("l5_mask", level5Mask);
	}
	
	/**
	 * Runs after onCreate has reread the intent, so the saved values win on recreation; 0 is the
	 * fallback for a missing key.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		level1Mask = savedInstanceState.getLong("l1_mask", 0);
		level2Mask = savedInstanceState.getLong("l2_mask", 0);
		level3Mask = savedInstanceState.getLong("l3_mask", 0);
		level4Mask = savedInstanceState.getLong("l4_mask", 0);
		level5Mask = savedInstanceState.getLong("l5_mask", 0);
	}
	
	/**
	 * The adapter is built here rather than in onCreate because onPostCreate runs after
	 * onRestoreInstanceState, so it sees the restored masks.
	 */
	@Override
	public void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		adapter = new AchievementTitleAdapter(level1Mask, level2Mask, level3Mask, level4Mask, level5Mask);
		final ListView achievementList = (ListView) findViewById(R.id.achievements_lv);
        achievementList.setAdapter(adapter);
        achievementList.setOnItemClickListener(this);
	}
	
	/**
	 * adView is nulled after destroy so the null checks in onResume and onPause skip it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	
	/**
	 * The banner is paused before super.onPause, mirroring onResume, which resumes it after
	 * super.onResume.
	 */
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.home_btn: navigateToHome(); break;
		}
	}
	
	@Override
	protected void onRequestSucceeded(RequestBatch batch) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		final BoxerTitle achievement = (BoxerTitle) adapter.getItem(position);
		// A null item for the position means no screen is opened.
		if (achievement != null) {
			final Intent intent = new Intent(this, AchievementsActivity.class);
			// Only values 1 to 5 set level_mask; any other value leaves it out, and the
			// achievement screen then reads its default of 0.
			switch (achievement.getValue()) {
				case 1: intent.putExtra("level_mask", level1Mask); break;
				case 2: intent.putExtra("level_mask", level2Mask); break;
				case 3: intent.putExtra("level_mask", level3Mask); break;
				case 4: intent.putExtra("level_mask", level4Mask); break;
				case 5: intent.putExtra("level_mask", level5Mask); break;
			}
			// hasPrev starts true, so level 1 never needs an earlier level. Each later check runs
			// only while hasPrev is still true, so the result is true only if every lower level is
			// complete. Example: for value 3 with 12 achievements in level 1 and 10 in level 2,
			// masks with 12 and 9 set bits give true; 11 bits in level 1 gives false and level 2
			// is not checked.
			boolean hasPrev = true;
			if (achievement.getValue() >= 2) {
				// The cast keeps only the low 32 bits of the mask. Level 1 is complete when its
				// set bits equal its achievement list size; for example, 12 achievements need 12 bits.
				final int numDone = GameUtils.countBits((int)level1Mask);
				hasPrev = numDone == BellaTecApplication.instance.getTierAchievements(1).size();
			}
			if (achievement.getValue() >= 3) {
				if (hasPrev) {
					final int numDone = GameUtils.countBits((int)level2Mask);
					// Levels 2 to 4 count as complete with one bit fewer than their achievement
					// list size; for example, 10 achievements need 9 bits.
					hasPrev = numDone == BellaTecApplication.instance.getTierAchievements(2).size() - 1;
				}
			}
			if (achievement.getValue() >= 4) {
				if (hasPrev) {
					final int numDone = GameUtils.countBits((int)level3Mask);
					hasPrev = numDone == BellaTecApplication.instance.getTierAchievements(3).size() - 1;
				}
			}
			if (achievement.getValue() >= 5) {
				if (hasPrev) {
					final int numDone = GameUtils.countBits((int)level4Mask);
					hasPrev = numDone == BellaTecApplication.instance.getTierAchievements(4).size() - 1;
				}
			}
			// level, title and completed_prev_title are the extras AchievementsActivity reads in
			// onCreate.
			intent.putExtra("level", achievement.getValue());
			intent.putExtra("title", achievement.getName());
			intent.putExtra("completed_prev_title", hasPrev);
			startActivity(intent);
		}
	}
}
