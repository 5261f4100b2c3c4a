/*
 * Rebuilds Challenge objects from a Parcel through the Parcel constructor and makes typed arrays
 * for Android's Parcelable machinery.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class ChallengeCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createChallenge(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newChallengeArray(size);
	}

	public Challenge createChallenge(Parcel source) {
		return new Challenge(source);
	}

	/**
	 * The array holds size null slots that the caller fills.
	 */
	public Challenge[] newChallengeArray(int size) {
		return new Challenge[size];
	}

}
