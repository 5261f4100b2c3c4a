/*
 * Lets Android recreate Chat objects from a Parcel by calling Chat's Parcel constructor, and makes
 * typed Chat arrays of a requested size.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class ChatCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createChat(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newChatArray(size);
	}

	public Chat createChat(Parcel source) {
		return new Chat(source);
	}

	public Chat[] newChatArray(int size) {
		return new Chat[size];
	}

}
