/*
 * A Parcelable.Creator that rebuilds PlayerMutualStats objects through their Parcel constructor
 * and allocates typed PlayerMutualStats arrays. The untyped interface methods delegate to these
 * helpers.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class PlayerMutualStatsCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel parcel) {
		return createPlayerMutualStats(parcel);
	}

	public Object[] newArray(int i) {
		return newPlayerMutualStatsArray(i);
	}

	public PlayerMutualStats createPlayerMutualStats(Parcel parcel) {
		return new PlayerMutualStats(parcel);
	}

	public PlayerMutualStats[] newPlayerMutualStatsArray(int i) {
		return new PlayerMutualStats[i];
	}
}
