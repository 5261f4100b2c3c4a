/*
 * Offers two ways to add someone to a club: searching by alias, or picking from Facebook friends.
 * Both open a follow-up screen with purpose set to add_to_club. The Facebook path runs in order:
 * show progress, require login, fetch friends once onLoggedIn fires, then hide progress in
 * onFriendsLoaded and pass the friends along.
 */
package com.bellatec.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class AddToClubActivity extends FacebookActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_to_club);
		final Button homeBtn = (Button) findViewById(R.id.home_btn);
		homeBtn.setOnClickListener(this);
		expandTouchArea(homeBtn, 50);
		
		Button btn = (Button) findViewById(R.id.by_alias_btn);
		btn.setOnClickListener(this);
		((Button) findViewById(R.id.facebook_friend_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.home_btn: navigateToHome(); break;
			case R.id.by_alias_btn: openFindByAlias(); break;
			case R.id.facebook_friend_btn: openFacebookFriends(); break;
		}
	}
	
	private void openFindByAlias() {
		final Intent intent = new Intent(this, FindByAliasActivity.class);
		intent.putExtra("purpose", "add_to_club");
		startActivity(intent);
	}
	
	/**
	 * Progress stays visible until onFriendsLoaded hides it.
	 */
	private void openFacebookFriends() {
		showProgress();
		requireLogin();
	}
	
	@Override
	protected void onLoggedIn() {
		super.onLoggedIn();
		fetchFriends();
	}
	
	/**
	 * The list is cast to ArrayList for the parcelable extra, so the friends list given here must
	 * be an ArrayList.
	 */
	@Override
	public void onFriendsLoaded(List friends) {
		hideProgress();
		final Intent intent = new Intent(this, FacebookFriendsActivity.class);
		intent.putParcelableArrayListExtra("friends", (ArrayList) friends);
		intent.putExtra("purpose", "add_to_club");
		startActivity(intent);
	}
}
