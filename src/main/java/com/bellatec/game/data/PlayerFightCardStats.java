/*
 * Holds one player's fight-card statistics: fight, win, loss, draw, KO, TKO and jury counts, an
 * average, a loss word and a high word with their definitions and points, three bonus flags, and a
 * title number. An object is built either from the attributes of the XmlPullParser's current
 * element or from a Parcel. It is written back to a Parcel through writeToParcel, and CREATOR
 * reads it again.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;

public class PlayerFightCardStats implements Parcelable {

	private long id;
	private String name;
	private int fights;
	private int wins;
	private int losses;
	private int draws;
	private int kos;
	private int tkos;
	private int juries;
	private float avg;
	private String lossWord;
	private String lossDefinition;
	private int lossPoints;
	private String highWord;
	private String highDefinition;
	private int highPoints;
	private boolean avgBonus;
	private boolean lossWordBonus;
	private boolean highWordBonus;
	private int title;

	/**
	 * The parser must be on a start tag that carries every numeric and bonus attribute. A missing
	 * attribute comes back as null and makes the number parsing or the equals call throw. Only
	 * name, lw, ld, hw and hd may be absent, and those fields then stay null.
	 */
	public PlayerFightCardStats(XmlPullParser parser) {
		id = Long.parseLong(parser.getAttributeValue(null, "id"));
		name = parser.getAttributeValue(null, "name");
		fights = Integer.valueOf(parser.getAttributeValue(null, "fights"));
		wins = Integer.valueOf(parser.getAttributeValue(null, "wins"));
		losses = Integer.valueOf(parser.getAttributeValue(null, "losses"));
		draws = Integer.valueOf(parser.getAttributeValue(null, "draws"));
		kos = Integer.valueOf(parser.getAttributeValue(null, "kos"));
		tkos = Integer.valueOf(parser.getAttributeValue(null, "tkos"));
		juries = Integer.valueOf(parser.getAttributeValue(null, "juries"));
		avg = Float.valueOf(parser.getAttributeValue(null, "avg"));
		lossWord = parser.getAttributeValue(null, "lw");
		lossDefinition = parser.getAttributeValue(null, "ld");
		lossPoints = Integer.valueOf(parser.getAttributeValue(null, "lp"));
		highWord = parser.getAttributeValue(null, "hw");
		highDefinition = parser.getAttributeValue(null, "hd");
		highPoints = Integer.valueOf(parser.getAttributeValue(null, "hp"));
		// A bonus flag is true only for the exact attribute text "1". Values such as "0" or "true"
		// give false.
		avgBonus = parser.getAttributeValue(null, "bavg").equals("1");
		lossWordBonus = parser.getAttributeValue(null, "blw").equals("1");
		highWordBonus = parser.getAttributeValue(null, "bhw").equals("1");
		title = Integer.valueOf(parser.getAttributeValue(null, "title"));
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor's read order field for field. The booleans
	 * travel as the ints 1 and 0.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(id);
		parcel.writeString(name);
		parcel.writeInt(fights);
		parcel.writeInt(wins);
		parcel.writeInt(losses);
		parcel.writeInt(draws);
		parcel.writeInt(kos);
		parcel.writeInt(tkos);
		parcel.writeInt(juries);
		parcel.writeFloat(avg);
		parcel.writeString(lossWord);
		parcel.writeString(lossDefinition);
		parcel.writeInt(lossPoints);
		parcel.writeString(highWord);
		parcel.writeString(highDefinition);
		parcel.writeInt(highPoints);
		parcel.writeInt(avgBonus ? 1 : 0);
		parcel.writeInt(lossWordBonus ? 1 : 0);
		parcel.writeInt(highWordBonus ? 1 : 0);
		parcel.writeInt(title);
	}

	/**
	 * Android finds this static CREATOR field to rebuild the object from a Parcel. It delegates to
	 * PlayerFightCardStatsCreator.
	 */
	public static final Parcelable.Creator CREATOR = new PlayerFightCardStatsCreator();

	/**
	 * Reads the fields in writeToParcel's order. Any int other than 1 is read back as a false
	 * flag.
	 */
	public PlayerFightCardStats(Parcel parcel) {
		id = parcel.readLong();
		name = parcel.readString();
		fights = parcel.readInt();
		wins = parcel.readInt();
		losses = parcel.readInt();
		draws = parcel.readInt();
		kos = parcel.readInt();
		tkos = parcel.readInt();
		juries = parcel.readInt();
		avg = parcel.readFloat();
		lossWord = parcel.readString();
		lossDefinition = parcel.readString();
		lossPoints = parcel.readInt();
		highWord = parcel.readString();
		highDefinition = parcel.readString();
		highPoints = parcel.readInt();
		avgBonus = parcel.readInt() == 1;
		lossWordBonus = parcel.readInt() == 1;
		highWordBonus = parcel.readInt() == 1;
		title = parcel.readInt();
	}

	/**
	 * Returns only the name, which can be null if the XML had no name attribute.
	 */
	public String toString() {
		return name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getFights() {
		return fights;
	}

	public int getWins() {
		return wins;
	}

	public int getKos() {
		return kos;
	}

	public int getTkos() {
		return tkos;
	}

	public int getJuries() {
		return juries;
	}

	public float getAvg() {
		return avg;
	}

	public String getLossWord() {
		return lossWord;
	}

	public String getHighWord() {
		return highWord;
	}

	public int getHighPoints() {
		return highPoints;
	}

	public boolean isAvgBonus() {
		return avgBonus;
	}

	public boolean isLossWordBonus() {
		return lossWordBonus;
	}

	public boolean isHighWordBonus() {
		return highWordBonus;
	}

	public String getLossDefinition() {
		return lossDefinition;
	}

	public String getHighDefinition() {
		return highDefinition;
	}

	public int getTitle() {
		return title;
	}

}
