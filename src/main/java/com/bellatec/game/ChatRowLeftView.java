/*
 * Chat row that inflates the left-hand message layout into itself; ChatMessageRow.bind then fills
 * it.
 */
package com.bellatec.game;

import android.app.Activity;

public class ChatRowLeftView extends ChatMessageRow {

	public ChatRowLeftView(BaseGameActivity context) {
		super(context);
		
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.chat_row_left, this);
	}
}
