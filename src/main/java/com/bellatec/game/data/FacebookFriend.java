/*
 * Carries one Facebook friend for friend lists: id, name, picture URL and whether the game is
 * installed. It travels between components as a Parcel and sorts by name. Because a header row's
 * name is a bare initial, sorting places header "A" just before "Amy".
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Facebook friend of the user. A list's section header row is a friend with a null fbid and
 * the section's initial as name.
 */
public class FacebookFriend implements Parcelable, Comparable {

	private String fbid;
	private String name;
	private String pictureUrl;
	private boolean installed;

	public FacebookFriend(String fbid, String name, String pictureUrl, boolean installed) {
		this.fbid = fbid;
		this.name = name;
		this.pictureUrl = pictureUrl;
		this.installed = installed;
	}

	public FacebookFriend(Parcel parcel) {
		fbid = parcel.readString();
		name = parcel.readString();
		pictureUrl = parcel.readString();
		// The boolean travels as an int, 1 for true; the four reads follow the order writeToParcel
		// writes them.
		installed = parcel.readInt() == 1;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(fbid);
		parcel.writeString(name);
		parcel.writeString(pictureUrl);
		parcel.writeInt(installed ? 1 : 0);
	}

	/**
	 * Android looks this field up by name to rebuild friends from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Object createFromParcel(Parcel parcel) {
			return new FacebookFriend(parcel);
		}

		public Object[] newArray(int size) {
			return new FacebookFriend[size];
		}
	};

	/**
	 * Orders by name, case-sensitive: "Amy", "Ann", "Bob", then lowercase initials.
	 */
	public int compareTo(Object other) {
		// Throws ClassCastException when other is not a FacebookFriend.
		return name.compareTo(((FacebookFriend) other).name);
	}

	/**
	 * Null for a section header row.
	 */
	public String getFbid() {
		return fbid;
	}

	public String getName() {
		return name;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	/**
	 * True when the friend has the game installed.
	 */
	public boolean isInstalled() {
		return installed;
	}

	/**
	 * A header row's title: the initial it carries as name.
	 */
	public String getSectionTitle() {
		return name;
	}

}
