/*
 * Chat row that inflates the right-hand message layout into itself; ChatMessageRow.bind then fills
 * it.
 */
package com.bellatec.game;

import android.app.Activity;

public class ChatRowRightView extends ChatMessageRow {

	public ChatRowRightView(BaseGameActivity context) {
		super(context);
		
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.chat_row_right, this);
	}
}
