/*
 * Describes one player of a game, built once from XML attributes and then passed between
 * components as a Parcel. The XML constructor fills every field, the Parcel constructor reads them
 * back in the order writeToParcel wrote them, and the getters only hand the values out.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;

/**
 * One player of a game, read from the attributes of a player element inside the game element.
 */
public class Player implements Parcelable {

	private long id;
	private String name;
	private String color;
	private String tileColor;
	private int score;
	private int previousScore;
	private int roundPoints;
	private int shuffles;
	private int lastShuffleTurn;
	private int turnNumber;
	/**
	 * Created here so the Parcel constructor has a list for readStringList to fill.
	 */
	private List<String> wonRounds = new ArrayList<String>();
	private boolean active;

	/**
	 * Reads the attributes of the current player element; the parser is left on its start tag.
	 * won is a comma list of the round numbers this player won, "" for none.
	 */
	public Player(InputStream in, XmlPullParser parser) {
		String idStr = parser.getAttributeValue(null, "id");
		// A missing id fails this JUnit assertion with AssertionFailedError instead of a
		// NumberFormatException from parseLong.
		Assert.assertNotNull(idStr);
		id = Long.parseLong(idStr);
		name = parser.getAttributeValue(null, "name");
		color = parser.getAttributeValue(null, "color");
		tileColor = parser.getAttributeValue(null, "tileColor");
		// Every numeric attribute is required: a missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		score = Integer.parseInt(parser.getAttributeValue(null, "score"));
		previousScore = Integer.parseInt(parser.getAttributeValue(null, "prevScore"));
		roundPoints = Integer.parseInt(parser.getAttributeValue(null, "roundPoints"));
		shuffles = Integer.parseInt(parser.getAttributeValue(null, "shuffles"));
		lastShuffleTurn = Integer.parseInt(parser.getAttributeValue(null, "lastShuffle"));
		turnNumber = Integer.parseInt(parser.getAttributeValue(null, "turnNumber"));
		String won = parser.getAttributeValue(null, "won");
		// The empty check matters because "".split(",") yields one empty string, which would count
		// as a won round. Example: "2,3" adds "2" and "3".
		if (won != null && won.length() > 0) {
			wonRounds.addAll(Arrays.asList(won.split(",")));
		}
		// Only the exact value "1" sets active; an absent attribute leaves it false.
		active = "1".equals(parser.getAttributeValue(null, "active"));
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
		parcel.writeString(color);
		parcel.writeString(tileColor);
		parcel.writeInt(score);
		parcel.writeInt(previousScore);
		parcel.writeInt(roundPoints);
		parcel.writeInt(shuffles);
		parcel.writeInt(lastShuffleTurn);
		parcel.writeInt(turnNumber);
		parcel.writeStringList(wonRounds);
		parcel.writeInt(active ? 1 : 0);
	}

	public static final Parcelable.Creator CREATOR = new PlayerCreator();

	public Player(Parcel parcel) {
		id = parcel.readLong();
		name = parcel.readString();
		color = parcel.readString();
		tileColor = parcel.readString();
		score = parcel.readInt();
		previousScore = parcel.readInt();
		roundPoints = parcel.readInt();
		shuffles = parcel.readInt();
		lastShuffleTurn = parcel.readInt();
		turnNumber = parcel.readInt();
		// Reads into the list made by the field initializer, after the ten fields written before
		// it.
		parcel.readStringList(wonRounds);
		active = parcel.readInt() == 1;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * "red" or "blue".
	 */
	public String getColor() {
		return color;
	}

	public String getTileColor() {
		return tileColor;
	}

	public int getScore() {
		return score;
	}

	public int getPreviousScore() {
		return previousScore;
	}

	/**
	 * Points left in the current round; 0 means knocked out.
	 */
	public int getRoundPoints() {
		return roundPoints;
	}

	/**
	 * Shuffles left.
	 */
	public int getShuffles() {
		return shuffles;
	}

	/**
	 * The turns-played count at this player's last shuffle.
	 */
	public int getLastShuffleTurn() {
		return lastShuffleTurn;
	}

	public int getTurnNumber() {
		return turnNumber;
	}

	/**
	 * The numbers of the rounds this player won, as strings.
	 */
	public List<String> getWonRounds() {
		// The caller gets the list itself, so changes to it change this player.
		return wonRounds;
	}

	/**
	 * True for a computer player that answers each punch at once.
	 */
	public boolean isActive() {
		return active;
	}

}
