/*
 * A titled separator row in the game list; it carries only its title through a Parcel and reports
 * fixed values for the other list properties.
 */
package com.bellatec.game.data;

import android.os.Parcel;

import java.util.Date;

public class GameListItemSection implements GameListItem {

    private String title;

    public GameListItemSection(String title) {
        setTitle(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
    }

    private GameListItemSection(Parcel parcel) {
        title = parcel.readString();
    }

    public static final Creator CREATOR = new GameListItemSectionCreator();

    @Override
    public int getType() {
        return TYPE_SECTION;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getStatus() {
        return STATUS_NONE;
    }

    @Override
    public Date getDate() {
        // Returns the current time on every call, so two calls can give different dates.
        return new Date();
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public boolean isActionRequired() {
        // A section is never closed and always reports that action is required.
        return true;
    }

}
