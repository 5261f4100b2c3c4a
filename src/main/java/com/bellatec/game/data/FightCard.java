/*
 * Parses a fight card element into opponent stats and three weight-class stat blocks, and parcels
 * them for passing between components. The XML constructor walks parser events and hands the
 * parser to the matching stats constructor at each recognised start tag, skipping unknown tags.
 * resetStats then clears the three mutual blocks.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FightCard implements Parcelable {

    private PlayerFightCardStats opponent;
    private PlayerMutualStats light;
    private PlayerMutualStats middle;
    private PlayerMutualStats heavy;

    public FightCard(XmlPullParser pp) throws IOException,
            XmlPullParserException {
        // Advances past the opening card tag first, so the loop starts on its first child; the
        // loop also ends at any event whose name is response, even without a closing card tag.
        int event = pp.next();
        while (!(event == XmlPullParser.END_TAG && pp.getName()
                .equals("card")) && !"response".equals(pp.getName())) {
            if (event == XmlPullParser.START_TAG && pp.getName().equals("opponent")) {
                opponent = new PlayerFightCardStats(pp);
            } else if (event == XmlPullParser.START_TAG && pp.getName().equals("light")) {
                light = new PlayerMutualStats(pp);
            } else if (event == XmlPullParser.START_TAG && pp.getName().equals("middle")) {
                middle = new PlayerMutualStats(pp);
            } else if (event == XmlPullParser.START_TAG && pp.getName().equals("heavy")) {
                heavy = new PlayerMutualStats(pp);
            }
            event = pp.next();
        }
    }

    /**
     * Reads the four objects in the order writeToParcel writes them; any of them comes back null
     * if it was null when written.
     */
    public FightCard(Parcel parcel) {
        opponent = parcel.readParcelable(PlayerFightCardStats.class
                .getClassLoader());
        light = parcel.readParcelable(PlayerMutualStats.class.getClassLoader());
        middle = parcel.readParcelable(PlayerMutualStats.class.getClassLoader());
        heavy = parcel.readParcelable(PlayerMutualStats.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(opponent, flags);
        dest.writeParcelable(light, flags);
        dest.writeParcelable(middle, flags);
        dest.writeParcelable(heavy, flags);
    }

    public static final Creator CREATOR = new FightCardCreator();

    public PlayerFightCardStats getOpponent() {
        return opponent;
    }

    public PlayerMutualStats getLight() {
        return light;
    }

    public PlayerMutualStats getMiddle() {
        return middle;
    }

    public PlayerMutualStats getHeavy() {
        return heavy;
    }

    /**
     * All three blocks must be present; a card whose XML lacked light, middle or heavy has a null
     * field and this throws NullPointerException.
     */
    public void resetStats() {
        light.reset();
        middle.reset();
        heavy.reset();
    }

}
