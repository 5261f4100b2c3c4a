/*
 * Recreates GameListItemChallenge objects from a Parcel by calling their Parcel constructor, and
 * allocates typed arrays, so Android can unmarshal them from bundles and intents.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class GameListItemChallengeCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createGameListItemChallenge(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.newGameListItemChallengeArray(size);
	}

	public GameListItemChallenge createGameListItemChallenge(Parcel source) {
		return new GameListItemChallenge(source);
	}

	public GameListItemChallenge[] newGameListItemChallengeArray(int size) {
		return new GameListItemChallenge[size];
	}

}
