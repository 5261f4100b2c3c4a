/*
 * A Parcelable.Creator that rebuilds Player objects from a Parcel through Player's Parcel
 * constructor. It also allocates typed Player arrays for the untyped newArray call.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class PlayerCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel parcel) {
		return createPlayer(parcel);
	}

	public Object[] newArray(int i) {
		return newPlayerArray(i);
	}

	public Player createPlayer(Parcel parcel) {
		return new Player(parcel);
	}

	public Player[] newPlayerArray(int i) {
		return new Player[i];
	}
}
