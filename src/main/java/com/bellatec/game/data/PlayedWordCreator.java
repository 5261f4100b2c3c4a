/*
 * A Parcelable.Creator that rebuilds PlayedWord objects through PlayedWord's Parcel constructor
 * and allocates PlayedWord arrays. The untyped interface methods delegate to the typed ones.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class PlayedWordCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel parcel) {
		return createPlayedWord(parcel);
	}

	public Object[] newArray(int i) {
		return newPlayedWordArray(i);
	}

	public PlayedWord createPlayedWord(Parcel parcel) {
		return new PlayedWord(parcel);
	}

	public PlayedWord[] newPlayedWordArray(int i) {
		return new PlayedWord[i];
	}
}
