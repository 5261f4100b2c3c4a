package com.bellatec.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.bellatec.game.data.Chat;
import com.bellatec.game.data.ChatMessage;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.GameListItemGame;
import com.bellatec.game.request.GetChatRequest;
import com.bellatec.game.request.RequestBatch;
import com.bellatec.game.request.SendChatMessageRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

/**
 * The chat page.
 */
public class ChatActivity extends BaseGameActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	private AdView adView;
	LinearLayout admobLayout;

	/**
	 * Blocks a second send while one is in flight. It is cleared when the batch finishes, fails or
	 * its dialog is cancelled.
	 */
	private boolean sending = false;
	
	/** The messages view of this chat data. */
	private ChatAdapter chatAdapter;

private EditText messageEt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

        // Home button
        Button homeBtn = (Button) findViewById(R.id.home_btn);
        homeBtn.setOnClickListener(this);
        expandTouchArea(homeBtn, 50);

        this.messageEt = (EditText) findViewById(R.id.message_et);
        messageEt.setOnEditorActionListener(this);
		// Together with unlimited max lines, long messages wrap onto more lines instead of
		// scrolling sideways.
		messageEt.setHorizontallyScrolling(false);
		messageEt.setMaxLines(Integer.MAX_VALUE);
	       
        if (getUserAccount().isAdsEnabled()) {
			//Keep the keyboard hidden and pan the window when it shows.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			admobLayout = (LinearLayout) findViewById(R.id.admob_rl);
			admobLayout.setVisibility(View.GONE);
	        adView = (AdView) findViewById(R.id.ad_view);
			adView.setAdListener(new ChatAdListener(this));
			GameUtils.loadBanner(adView);
        }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save the game list that has been fetched locally.
		List gameList = getSessionData().getGameList();
		// The cast requires the stored list to be an ArrayList; any other List type throws
		// ClassCastException.
		outState.putParcelableArrayList("game_list", (ArrayList) gameList);
		
		// Save the game.
		outState.putParcelable("game", getSessionData().getGame());

		// Save the chat.
		outState.putParcelable("chat", getSessionData().getChat());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restore game list data.
		if (getSessionData().getGameList() == null) {
			// Each item is restored only when the session has lost it, so data still in memory is
			// kept.
			ArrayList gameList = savedInstanceState.getParcelableArrayList("game_list");
			getSessionData().setGameList(gameList);
		}
		
		// Restore full game data data.
		if (getSessionData().getGame() == null) {
			Game game = savedInstanceState.getParcelable("game");
			getSessionData().setGame(game);
		}

		// Restore chat.
		if (getSessionData().getChat() == null) {
			Chat chat = savedInstanceState.getParcelable("chat");
			getSessionData().setChat(chat);
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
        
		// Check if the games have been fetched already.
		Assert.assertNotNull("gamelist", getSessionData().getGameList());
		// Both game and chat are required. Leaving here skips creating chatAdapter, so it stays
		// null.
		if (getSessionData().getGame() == null || getSessionData().getChat() == null) {
			// No game or chat, kick user back there.
			Intent intent = new Intent(this, GameListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return;
		}
	      
        // Set the adapter.
        chatAdapter = new ChatAdapter(this);
        ListView chatLv = (ListView) findViewById(R.id.chat_lv);
		// Stacking from the bottom keeps the newest messages at the bottom of the list.
		chatLv.setStackFromBottom(true);
        chatLv.setAdapter(chatAdapter);

		// Mark the game as read.
		Game game = getSessionData().getGame();
		game.setChatBadge(false);
		
		// Mark the intermediate listing as read.
		GameListItemGame listItem = this.getSessionData().findGameById(game.getId());
		// The list entry may be missing from the session list; the full game is marked read either
		// way.
		if (listItem != null) {
			listItem.setChatBadge(false);
		}
		
		if (savedInstanceState != null) {
			// Indicate to the user the app is now in the foreground
			handleBackToForeground();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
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
		switch (v.getId()) {
        case R.id.home_btn:
            navigateToHome();
            break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The chat is cleared after going back, so a later server response finds no chat and
		// routes to the game list.
		super.onBackPressed();
		
		// Clear the chat data as well.
		getSessionData().setChat(null);
	}

	@Override
	public void onSuccess(RequestBatch batch) {
		super.onSuccess(batch);
		sending = false;
	}
	
	@Override
	public void onError(RequestBatch batch, String errorMessage) {
		super.onError(batch, errorMessage);
		sending = false;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		sending = false;
	}

	@Override
	protected void onRequestSucceeded(RequestBatch batch) {
		// Process send chat message.
		SendChatMessageRequest sendReq = 
			(SendChatMessageRequest) batch.findRequest("send-chat-message");
		if (sendReq != null) {
			// The local copy is built from the field's current, unescaped text with the current
			// time, and the field is then cleared.
			ChatMessage msg = new ChatMessage(messageEt.getText().toString(), getUserAccount().getPlayerId(), new Date());
			getSessionData().getChat().getMessages().add(msg);
			chatAdapter.notifyDataSetChanged();
			messageEt.setText("");
		}
	}

	@Override
	protected void routeServerResponse(RequestBatch batch) {
		// A chat cleared by going back means there is nothing to update here.
		if (getSessionData().getChat() == null) {
			// No chat, kick user back there.
			navigateToGameList();
			return;
		}
			
		// Process latest chat.
		GetChatRequest getReq = 
			(GetChatRequest) batch.findRequest("get-chat");
		// A fetched chat replaces the session chat only when the ids match; any other batch gets
		// the default routing.
		if (getReq != null
				&& getReq.getChat().getId().equals(getSessionData().getChat().getId())) {
			getSessionData().setChat(getReq.getChat());
			chatAdapter.notifyDataSetChanged();
		} else {
			super.routeServerResponse(batch);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Ignore actions without a key event.
		if (event != null) {
			// Don't proceed if we're already sending a message.
			if (sending) { return true; } else { sending = true; };
			
			// Hide editor
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	
			// Empty text releases the guard and consumes the action without sending anything.
			if (v.getText().length() == 0) { sending = false; return true; }
			
			// Send the message.
			RequestBatch batch = new RequestBatch(this);

			// Add any message to the chat.
			SendChatMessageRequest sendReq = new SendChatMessageRequest(
					getSessionData().getChat(), v.getText().toString());
			batch.addRequestIfAbsent(sendReq);
	
			// Start the action.
			executeRequest(batch);
			return true;
		}
		// Returning false lets the default editor handling run for actions without a key event.
		return false;
	}
}
