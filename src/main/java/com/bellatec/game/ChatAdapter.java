package com.bellatec.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bellatec.game.data.Chat;
import com.bellatec.game.data.ChatMessage;

/***
 * Kind of a custom list view for displaying chat messages.
 */
public class ChatAdapter extends ArrayAdapter {

	public ChatAdapter(BaseGameActivity context) {
		super(context, R.id.setting);
	}

	@Override
	public int getCount() {
		Chat chat = ((BaseGameActivity)getContext()).getSessionData().getChat();
		// With no chat in the session the list is empty.
		return chat == null ? 0 : chat.getMessages().size();
	}
	
	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public ChatMessage getMessage(int position) {
		Chat chat = ((BaseGameActivity)getContext()).getSessionData().getChat();
		// Returns null when the session has no chat.
		return chat == null ? null : (ChatMessage) chat.getMessages().get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessageRow row = null;
		
		if (((BaseGameActivity)getContext()).getSessionData().getChat() == null) {
			return row;
		}
		
		ChatMessage chatMessage = getMessage(position);
		
		// We will view recycle here
		if (chatMessage.getSender() == ((BaseGameActivity)getContext()).getSessionData().getGame().getPlayer1().getId()) {
			// Player 1's messages use the left layout. A recycled view is reused only if it has
			// the same class, because left and right rows inflate different layouts.
			if (convertView == null || !(convertView instanceof ChatRowLeftView)) {
				// Initialize (on left)
				row = new ChatRowLeftView((BaseGameActivity)getContext());
			}
			else {
				// Existing view object to be reused
				row = (ChatRowLeftView) convertView;
			}
		}
		else {
			// Every other sender uses the right layout, with the same rule for recycling.
			if (convertView == null || !(convertView instanceof ChatRowRightView)) {
				// Initialize (on right)
				row = new ChatRowRightView((BaseGameActivity)getContext());
			}
			else {
				// Existing view object to be reused
				row = (ChatRowRightView) convertView;
			}
		}
		// Bind to the current message
		row.bind(chatMessage);
		
		return row;
	}
	
}
