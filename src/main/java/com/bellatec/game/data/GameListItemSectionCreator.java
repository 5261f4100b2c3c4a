/*
 * Rebuilds GameListItemSection objects from a Parcel by reading one string and passing it to the
 * section's constructor; arrays come out typed as GameListItemSection.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds GameListItemSection objects from their title.
 */
class GameListItemSectionCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new GameListItemSection(source.readString());
	}

	@Override
	public Object[] newArray(int size) {
		return new GameListItemSection[size];
	}

}
