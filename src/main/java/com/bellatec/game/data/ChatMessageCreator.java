/*
 * Implements Parcelable.Creator for ChatMessage: createFromParcel goes to the ChatMessage Parcel
 * constructor, and newArray gives a typed ChatMessage array whose slots start null.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class ChatMessageCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createChatMessage(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newChatMessageArray(size);
	}

	public ChatMessage createChatMessage(Parcel source) {
		return new ChatMessage(source);
	}

	public ChatMessage[] newChatMessageArray(int size) {
		return new ChatMessage[size];
	}

}
