/*
 * A Parcelable.Creator that rebuilds RemoteNotif objects through RemoteNotif's Parcel constructor
 * and allocates RemoteNotif arrays. The untyped interface methods delegate to the typed ones.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

class RemoteNotifCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel parcel) {
		return createRemoteNotif(parcel);
	}

	public Object[] newArray(int i) {
		return newRemoteNotifArray(i);
	}

	public RemoteNotif createRemoteNotif(Parcel parcel) {
		return new RemoteNotif(parcel);
	}

	public RemoteNotif[] newRemoteNotifArray(int i) {
		return new RemoteNotif[i];
	}
}
