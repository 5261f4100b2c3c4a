/*
 * Parcelable.Creator for Game: createFromParcel calls the Game(Parcel) constructor, and newArray
 * returns an empty Game array of the given size.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class GameCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createGame(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newGameArray(size);
	}

	public Game createGame(Parcel source) {
		return new Game(source);
	}

	public Game[] newGameArray(int size) {
		return new Game[size];
	}

}
