/*
 * A parcelable letter tile holding a letter, a point value, a bonus type, a used flag and an
 * index, with copying and Parcel round-tripping. The bonus type serves both as a board-bonus code
 * and as the blank marker, and the helper methods turn it into a label and into letter and word
 * multipliers.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Tile implements Parcelable {

	private String letter;
	private int points;
	// empty, double letter, triple letter, double word, triple word,
	// blank
	private int bonusType;
	private boolean used;
	/**
	 * GameSave records this value for each rack tile while input is pending.
	 */
	private int index;

	/**
	 * Overrides Object.clone without implementing Cloneable or calling super.clone. It returns a
	 * fresh Tile through copy() and never throws CloneNotSupportedException.
	 */
	public Object clone() {
		return copy();
	}

	public Tile(String letter, int points, int bonusType, boolean used, int index) {
		this.letter = letter;
		this.points = points;
		this.bonusType = bonusType;
		this.used = used;
		this.index = index;
	}

	public Tile copy() {
		return new Tile(letter, points, bonusType, used, index);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor's read order. The used flag travels as 1
	 * or 0.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(letter);
		parcel.writeInt(points);
		parcel.writeInt(bonusType);
		parcel.writeInt(used ? 1 : 0);
		parcel.writeInt(index);
	}

	public static final Parcelable.Creator CREATOR = new TileCreator();

	public Tile(Parcel parcel) {
		letter = parcel.readString();
		points = parcel.readInt();
		bonusType = parcel.readInt();
		used = parcel.readInt() == 1;
		index = parcel.readInt();
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public String getLetter() {
		return letter;
	}

	public int getBonusType() {
		return bonusType;
	}

	public int getIndex() {
		return index;
	}

	public int getPoints() {
		return points;
	}

	/**
	 * Codes 1 to 4 map to 2L, 3L, 2W and 3W. Empty, blank and any unknown code give an empty
	 * label.
	 */
	public String getBonusLabel() {
		String label;
		switch (bonusType) {
		case 1:
			label = "2L";
			break;
		case 2:
			label = "3L";
			break;
		case 3:
			label = "2W";
			break;
		case 4:
			label = "3W";
			break;
		case 0:
		case 5:
		default:
			label = "";
			break;
		}

		return label;
	}

	/**
	 * A tile applies at most one multiplier. Code 2 gives a letter multiplier of 3 and a word
	 * multiplier of 1, code 4 gives a letter multiplier of 1 and a word multiplier of 3, and a
	 * blank (code 5) gives 1 for both.
	 */
	public int getLetterMultiplier() {
		int multiplier;
		switch (bonusType) {
		case 1:
			multiplier = 2;
			break;
		case 2:
			multiplier = 3;
			break;
		default:
			multiplier = 1;
			break;
		}

		return multiplier;
	}

	public int getWordMultiplier() {
		int multiplier;
		switch (bonusType) {
		case 3:
			multiplier = 2;
			break;
		case 4:
			multiplier = 3;
			break;
		default:
			multiplier = 1;
			break;
		}

		return multiplier;
	}

	/**
	 * Blankness is stored in bonusType, so a blank tile cannot also carry a board bonus, and
	 * setBonusType can turn a tile into a blank or back.
	 */
	public boolean isBlank() {
		return bonusType == 5;
	}

	public void setBonusType(int bonusType) {
		this.bonusType = bonusType;
	}

}
