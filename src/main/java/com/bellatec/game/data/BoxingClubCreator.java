/*
 * Parcelable creator that rebuilds BoxingClub objects from a Parcel and allocates BoxingClub
 * arrays. The untyped interface methods hand off to the typed helpers below.
 */
package com.bellatec.game.data;

import android.os.Parcel;

class BoxingClubCreator
    implements android.os.Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createBoxingClub(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newBoxingClubArray(i);
    }

    public BoxingClub createBoxingClub(Parcel parcel)
    {
        return new BoxingClub(parcel);
    }

    public BoxingClub[] newBoxingClubArray(int i)
    {
        return new BoxingClub[i];
    }
}
