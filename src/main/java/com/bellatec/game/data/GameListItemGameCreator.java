/*
 * Rebuilds GameListItemGame objects from a Parcel through their Parcel constructor and allocates
 * typed arrays of them, as Android's Parcelable.Creator contract needs.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class GameListItemGameCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createGameListItemGame(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newGameListItemGameArray(size);
	}

	public GameListItemGame createGameListItemGame(Parcel source) {
		return new GameListItemGame(source);
	}

	public GameListItemGame[] newGameListItemGameArray(int size) {
		return new GameListItemGame[size];
	}

}
