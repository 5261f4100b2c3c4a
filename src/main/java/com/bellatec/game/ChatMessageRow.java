/*
 * Base row for one chat message; subclasses inflate a left or right layout and bind fills it. bind
 * asserts that the message and the session's chat and game exist. It upper-cases the sender's name
 * taken from the chat, writes the text and a relative time such as "5 minutes ago", and colours
 * the name by the sending player's colour.
 */
package com.bellatec.game;

import android.text.format.DateUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatec.game.data.Chat;
import com.bellatec.game.data.ChatMessage;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.Player;

import junit.framework.Assert;

public class ChatMessageRow extends LinearLayout {

	public ChatMessageRow(BaseGameActivity context) {
		super(context);
	}

	/**
	 * Binds the specified chat message.
	 */
	public void bind(ChatMessage chatMessage) {
		Assert.assertNotNull(chatMessage);
		
		Chat chat = ((BaseGameActivity)getContext()).getSessionData().getChat();
		Assert.assertNotNull(chat);
		
		// bind the content
		String senderName = chat.getNameFor(chatMessage.getSender());
		senderName = senderName.toUpperCase();
		String time =  (String) DateUtils.getRelativeTimeSpanString(chatMessage.getTimestamp().getTime());
		
	    TextView messageTv = (TextView)findViewById(R.id.message_tv);
	    messageTv.setText(chatMessage.getText());
	    
	    TextView timestampTv = (TextView)findViewById(R.id.timestamp_tv);
	    timestampTv.setText(time);
	    
	    Game game = ((BaseGameActivity)getContext()).getSessionData().getGame();
	    Assert.assertNotNull(game);
	    
	    // Set player color
	    Player player = game.getPlayerById(chatMessage.getSender());
	    
	    // A sender who is not a player of the current game sends the user back to the game list
	    // and leaves the name view unset.
	    if (player == null) {
	    	((BaseGameActivity)getContext()).navigateToGameList();
	    }
	    else {
		    TextView senderNameTv = (TextView)findViewById(R.id.sender_name_tv);
		    senderNameTv.setText(senderName);
		    // Only the exact string "red" gives the red colour; any other value, including null,
		    // gives blue.
		    senderNameTv.setTextColor("red".equals(player.getColor()) ? getResources().getColor(R.color.console_player_red) : getResources().getColor(R.color.console_player_blue));
	    }
	}
}
