/*
 * A Parcelable.Creator behind Tile.CREATOR. It rebuilds tiles with Tile's Parcel constructor and
 * allocates Tile arrays.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class TileCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel parcel) {
		return createTile(parcel);
	}

	public Object[] newArray(int i) {
		return newTileArray(i);
	}

	public Tile createTile(Parcel parcel) {
		return new Tile(parcel);
	}

	public Tile[] newTileArray(int i) {
		return new Tile[i];
	}
}
