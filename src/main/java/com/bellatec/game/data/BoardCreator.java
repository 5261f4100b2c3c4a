/*
 * Parcelable creator that rebuilds Board objects from a Parcel and allocates Board arrays. The
 * untyped interface methods delegate to the typed helpers below.
 */
package com.bellatec.game.data;

import android.os.Parcel;

class BoardCreator
    implements android.os.Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createBoard(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newBoardArray(i);
    }

    public Board createBoard(Parcel parcel)
    {
        return new Board(parcel);
    }

    public Board[] newBoardArray(int i)
    {
        return new Board[i];
    }
}
