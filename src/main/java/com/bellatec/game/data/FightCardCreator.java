/*
 * Recreates FightCard instances from a Parcel through FightCard's Parcel constructor and gives
 * typed FightCard arrays for Parcelable unmarshalling.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class FightCardCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createFightCard(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newFightCardArray(size);
	}

	public FightCard createFightCard(Parcel source) {
		return new FightCard(source);
	}

	public FightCard[] newFightCardArray(int size) {
		return new FightCard[size];
	}

}
