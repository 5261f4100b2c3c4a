/*
 * A Parcelable.Creator behind PlayerFightCardStats.CREATOR. It rebuilds stats objects with the
 * Parcel constructor and allocates PlayerFightCardStats arrays, and the untyped interface methods
 * delegate to these typed helpers.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class PlayerFightCardStatsCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel parcel) {
		return createPlayerFightCardStats(parcel);
	}

	public Object[] newArray(int i) {
		return newPlayerFightCardStatsArray(i);
	}

	public PlayerFightCardStats createPlayerFightCardStats(Parcel parcel) {
		return new PlayerFightCardStats(parcel);
	}

	public PlayerFightCardStats[] newPlayerFightCardStatsArray(int i) {
		return new PlayerFightCardStats[i];
	}
}
