/*
 * Shows the achievements of one level: the title, level number, level mask and whether earlier
 * levels are complete arrive as intent extras, are kept across recreation in the saved-state
 * bundle, and are passed to the list adapter in onPostCreate. The title is shown in upper case
 * above the list. When ads are enabled, a banner follows pause, resume and destroy.
 */
package com.bellatec.game;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.bellatec.game.request.RequestBatch;

public class AchievementsActivity extends BaseGameActivity implements View.OnClickListener {
	
	private String title;
	private int level;
	private long levelMask;
	private boolean completedPrevTitle;
	
	private AdView adView;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievements);
		final Button homeBtn = (Button) findViewById(R.id.home_btn);
		homeBtn.setOnClickListener(this);
		expandTouchArea(homeBtn, 50);
		
		// Defaults apply when an extra is missing: level 0, mask 0, previous title not completed,
		// and a null title.
		title = getIntent().getStringExtra("title");
		level = getIntent().getIntExtra("level", 0);
		levelMask = getIntent().getLongExtra("level_mask", 0);
		completedPrevTitle = getIntent().getBooleanExtra("completed_prev_title", false);
		
		if (getUserAccount().isAdsEnabled()) {
			adView = (AdView)findViewById(R.id.ad_view);
			adView.setAdListener(new AchievementsAdListener(AchievementsActivity.this));
			GameUtils.loadBanner(adView);
		}
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putInt("level", level);
		outState.putLong("level_mask", levelMask);
		outState.putBoolean("completed_prev_title", completedPrevTitle);
	}
	
	/**
	 * Restored after onCreate has read the intent, so these values replace the intent's on
	 * recreation.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		title = savedInstanceState.getString("title");
		level = savedInstanceState.getInt("level", 0);
		levelMask = savedInstanceState.getLong("level_mask", 0L);
		completedPrevTitle = savedInstanceState.getBoolean("completed_prev_title", false);
	}
	
	/**
	 * Runs after onRestoreInstanceState, so the adapter gets restored values; title must be
	 * non-null here because toUpperCase is called on it.
	 */
	@Override
	public void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		final LevelAchievementAdapter adapter = new LevelAchievementAdapter(level, levelMask, completedPrevTitle);
		final ListView achievementList = (ListView) findViewById(R.id.achievements_lv);
        achievementList.setAdapter(adapter);
        ((TextView)findViewById(R.id.achievement_title_tv)).setText(title.toUpperCase());
	}
	
	/**
	 * Nulling adView keeps onResume and onPause from touching a destroyed banner.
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
}
