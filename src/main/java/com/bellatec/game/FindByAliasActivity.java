/*
 * Looks up a player by the alias typed into a text field and opens their stats. When no player
 * matches, an alert (request code 3) is shown, and confirming it builds a share chooser from email
 * and share intents that promote the game. The search is sent as a GetPlayerStatsRequest, and its
 * result comes back through onRequestSucceeded. That callback opens the player's own stats screen
 * when the match is the current user, and the opponent stats screen otherwise.
 */
package com.bellatec.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bellatec.game.request.GetPlayerStatsRequest;
import com.bellatec.game.request.RequestBatch;

import java.util.List;

public class FindByAliasActivity extends BaseGameActivity implements View.OnClickListener
{
	private EditText aliasEditText;
	private String purpose;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_by_alias);

		aliasEditText = (EditText) findViewById(R.id.alias_et);
		
		purpose = getIntent().getStringExtra("purpose");

		Button homeButton = (Button) findViewById(R.id.home_btn);
		homeButton.setOnClickListener(this);
		expandTouchArea(homeButton, 50);
		((Button) findViewById(R.id.select_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.home_btn:
				navigateToHome();
				break;

			case R.id.select_btn:
				sendAliasSearch();
				break;
		}
	}

	private void sendAliasSearch()
	{
		String alias = aliasEditText.getText().toString();

		// Only an empty field is rejected; an alias made only of spaces is still sent.
		if (alias.length() == 0)
		{
			MessageDialogFragment.newInstance(R.string.generic_02, getResources().getString(R.string.generic_07)).show(getSupportFragmentManager(), "dialog");
			return;
		}

		// The result arrives in onRequestSucceeded.
		RequestBatch batch = new RequestBatch(this);
		GetPlayerStatsRequest request = new GetPlayerStatsRequest();
		request.setOpponentAlias(alias);
		batch.addRequestIfAbsent(request);
		executeRequest(batch);
	}

	private void shareApp()
	{
		String emailTitle = String.format(getResources().getString(R.string.home_05), getUserAccount().getPlayerName());

		StringBuilder mailBody = new StringBuilder(getResources().getString(R.string.mail_02)).append("\n\n");
		mailBody.append("\n--\n").append(getResources().getString(R.string.home_10)).append("\n\n");
		mailBody.append("Facebook: https://www.facebook.com/ExamplePage\n");
		mailBody.append("Apple's iPhone/iPad: ").append(getUserAccount().getAppleAppStoreLink()).append("\n");
		mailBody.append("Android: ").append(getUserAccount().getAndroidAppStoreLink());

		StringBuilder tweetBody = new StringBuilder();
		tweetBody.append("iOS: ").append(getUserAccount().getAppleAppStoreLink()).append("\n");
		tweetBody.append("Android: ").append(getUserAccount().getAndroidAppStoreLink());

		List extraIntents;

		// Email intents come first in the list, with the share intents appended after them, so an
		// email intent becomes the chooser's main target when any exist.
		extraIntents = createEmailIntents(emailTitle, mailBody.toString(), "", Uri.parse("android.resource://com.bellatec.game/2130837743"));
		extraIntents.addAll(createShareIntents("\n" + tweetBody.toString(), Uri.parse("android.resource://com.bellatec.game/2130837743")));

		if (extraIntents.size() > 0)
		{
			// The first intent is removed so it is not offered twice: it becomes the chooser
			// target and the rest become initial intents. For example, 2 email and 3 share intents
			// give a chooser around the first email intent plus 4 extra entries.
			Intent chooser = Intent.createChooser((Intent) extraIntents.remove(0), getResources().getString(R.string.select_opponent_by_alias_03));
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) extraIntents.toArray(new Parcelable[] {}));
			startActivity(chooser);
		}
		else
		{
			// With no matching apps at all, an error is shown instead of an empty chooser.
			showErrorMessage(getResources().getString(R.string.feedback_02));
		}
	}

	@Override
	public void onDialogPositive(int requestCode, Object tag)
	{
		super.onDialogPositive(requestCode, tag);

		// Request code 3 is the alert shown in onRequestSucceeded when no player matched the alias.
		if (requestCode == 3)
		{
			shareApp();
		}
	}

	@Override
	protected void onRequestSucceeded(RequestBatch batch)
	{
		GetPlayerStatsRequest statsRequest = (GetPlayerStatsRequest) batch.findRequest("get-player-stats");
		// This screen only sends stats requests, so the batch is read without a null check on the
		// request.
		if (statsRequest.getStats().getOpponent() == null)
		{
			showAlertResource(3, 0, R.string.facebook_03, R.string.select_opponent_by_alias_01);
		}
		else
		{
			// Matching your own alias opens the personal stats screen, which receives no purpose
			// or origin extras.
			if (statsRequest.getStats().getOpponent().getId() == getUserAccount().getPlayerId())
			{
				Intent i = new Intent(this, MyPlayerStatsActivity.class);
				i.putExtra("fight_card", statsRequest.getStats());
				startActivity(i);
			}
			else
			{
				Intent i = new Intent(this, PlayerStatsActivity.class);
				i.putExtra("fight_card", statsRequest.getStats());
				i.putExtra("purpose", purpose);
				i.putExtra("opponent_origin", "alias");
				startActivity(i);
			}
		}
	}
}
