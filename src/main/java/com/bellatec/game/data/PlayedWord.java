/*
 * Holds one move read from a colon-separated token or from a Parcel, and writes itself back in the
 * order the Parcel constructor reads.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One move of a game: the word as coded letters, its points and whether it was a block.
 */
public class PlayedWord implements Parcelable {

	private String word;
	private int points;
	private boolean block;

	/**
	 * An empty slot: no word, no points, no block.
	 */
	public PlayedWord() {
		word = "";
	}

	/**
	 * Reads one token of the played element, WORD:POINTS:BLOCK, e.g. "ACD:12:1" (1 = block).
	 */
	public PlayedWord(String token) {
		int blockAt = token.lastIndexOf(':');
		// Searching back from the last colon lets the word itself hold colons. For "ACD:12:1",
		// blockAt is 6 and pointsAt is 3, giving word "ACD", points 12 and block true.
		int pointsAt = token.lastIndexOf(':', blockAt - 1);
		word = token.substring(0, pointsAt);
		points = Integer.parseInt(token.substring(pointsAt + 1, blockAt));
		// Any text other than exactly "1" after the last colon reads as no block.
		block = token.substring(blockAt + 1).equals("1");
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(word);
		parcel.writeInt(points);
		parcel.writeInt(block ? 1 : 0);
	}

	public static final Parcelable.Creator CREATOR = new PlayedWordCreator();

	public PlayedWord(Parcel parcel) {
		word = parcel.readString();
		points = parcel.readInt();
		block = parcel.readInt() == 1;
	}

	public String getWord() {
		return word;
	}

	public int getPoints() {
		return points;
	}

	/**
	 * True when the move was a block, false for a punch.
	 */
	public boolean isBlock() {
		return block;
	}

}
