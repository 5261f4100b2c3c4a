/*
 * Holds the win, loss and draw record between the user and one player, read from XML or a Parcel.
 * AvgPunchComparator, BadgesComparator, MatchesComparator and WinsComparator sort lists of these
 * rows, all falling back to the name on ties.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;

/**
 * The record between the user and one other player: a boxing club row, or one weight class of a
 * fight card. Built from the attributes of one XML element.
 */
public class PlayerMutualStats implements Parcelable {

	private long id;
	private String name;
	private String fbid;
	private int matches;
	private int wins;
	private int losses;
	private int draws;
	private float avgPunch;

	/**
	 * Reads the current element's attributes; fbid is optional ("0" or absent for none).
	 */
	public PlayerMutualStats(XmlPullParser parser) {
		// id, fights, wins, losses and draws are required and throw NumberFormatException when
		// missing; avg must also be present and parse as a float.
		id = Long.parseLong(parser.getAttributeValue(null, "id"));
		name = parser.getAttributeValue(null, "name");
		fbid = parser.getAttributeValue(null, "fbid");
		// The matches field is read from the fights attribute.
		matches = Integer.valueOf(parser.getAttributeValue(null, "fights"));
		wins = Integer.valueOf(parser.getAttributeValue(null, "wins"));
		losses = Integer.valueOf(parser.getAttributeValue(null, "losses"));
		draws = Integer.valueOf(parser.getAttributeValue(null, "draws"));
		avgPunch = Float.valueOf(parser.getAttributeValue(null, "avg"));
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(id);
		parcel.writeString(name);
		parcel.writeString(fbid);
		parcel.writeInt(matches);
		parcel.writeInt(wins);
		parcel.writeInt(losses);
		parcel.writeInt(draws);
		parcel.writeFloat(avgPunch);
	}

	public static final Parcelable.Creator CREATOR = new PlayerMutualStatsCreator();

	public PlayerMutualStats(Parcel parcel) {
		id = parcel.readLong();
		name = parcel.readString();
		fbid = parcel.readString();
		matches = parcel.readInt();
		wins = parcel.readInt();
		losses = parcel.readInt();
		draws = parcel.readInt();
		// Read in the order writeToParcel writes: a long, two strings, four ints, then a float.
		avgPunch = parcel.readFloat();
	}

	/**
	 * Returns only the name, so lists that show this object show the player name.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Clears the record, as after the mutual stats were reset on the server.
	 */
	public void reset() {
		// id, name and fbid stay, so the row still names the same player after a reset.
		matches = 0;
		wins = 0;
		losses = 0;
		draws = 0;
		avgPunch = 0;
	}

	public long getId() {
		return id;
	}

	public long getPlayerId() {
		// Same value as getId.
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFbid() {
		return fbid;
	}

	public int getMatches() {
		return matches;
	}

	public int getWins() {
		return wins;
	}

	public int getLosses() {
		return losses;
	}

	public int getDraws() {
		return draws;
	}

	public float getAvgPunch() {
		return avgPunch;
	}

}
