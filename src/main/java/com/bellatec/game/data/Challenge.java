/*
 * Describes one challenge between the current user and an opponent: who issued it, dictionary,
 * level, rounds, start and expiry dates and state. A Challenge is built from a game-list item,
 * from a challenge XML element, or from a Parcel. The first two choose the opponent by comparing
 * player ids with the current user's id from the application's settings, so those settings must
 * hold the player id before either constructor runs. Dates are kept as Date objects and travel
 * through the Parcel as milliseconds.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellatec.game.BellaTecApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Challenge implements Parcelable {
    private String id;
    private long challengerId;
    private long opponentId;
    private String opponentName;
    private String dictionary;
    private String level;
    private int rounds;
    private Date startDate;
    private Date expiryDate;
    private String state;

    /**
     * Copies every field from the list item; only the opponent fields depend on which side the
     * current user is on.
     */
    public Challenge(GameListItemChallenge item) {
        PlayerPreferences settings = BellaTecApplication.instance.getUserSettings();

        this.id = item.getId();
        this.challengerId = item.getChallengerId();
        // Keep the id and name of whichever player is not the current user
        if (settings.getPlayerId() == item.getChallengerId()) {
            this.opponentId = item.getChallengeeId();
            this.opponentName = item.getChallengeeName();
        } else {
            this.opponentId = item.getChallengerId();
            this.opponentName = item.getChallengerName();
        }

        this.dictionary = item.getDict();
        this.level = item.getLevel();
        this.rounds = item.getRounds();
        this.startDate = item.getCreated();
        this.expiryDate = item.getExpiry();
        this.state = item.getState();
    }

    /**
     * The parser must sit on the challenge start tag; the loop reads that element's attributes and
     * then the me and opponent elements until the challenge end tag.
     */
    public Challenge(InputStream xmlData, XmlPullParser parser) throws IOException, XmlPullParserException {

        int event = XmlPullParser.START_TAG;
        while (!((event == XmlPullParser.END_TAG) && parser.getName().equals("challenge"))) {
            if ((event == XmlPullParser.START_TAG) && parser.getName().equals("challenge")) {
                this.id = parser.getAttributeValue(null, "id");
                this.challengerId = Long.valueOf(parser.getAttributeValue(null, "by"));
                this.dictionary = parser.getAttributeValue(null, "dict");
                this.level = parser.getAttributeValue(null, "level");
                this.rounds = Integer.valueOf(parser.getAttributeValue(null, "rounds"));

                long startTs = Long.valueOf(parser.getAttributeValue(null, "ts"));
                // The ts and expired attributes are in seconds, and Date wants milliseconds, so 60
                // becomes 60000.
                this.startDate = new Date(startTs * 1000);

                long expireTs = Long.valueOf(parser.getAttributeValue(null, "expired"));
                this.expiryDate = new Date(expireTs * 1000);
                this.state = parser.getAttributeValue(null, "state");

            } else if ((event == XmlPullParser.START_TAG) && parser.getName().equals("me")) {
                long id = Long.valueOf(parser.getAttributeValue(null, "id"));
                if (id != BellaTecApplication.instance.getUserSettings().getPlayerId()) {
                    this.opponentId = id;
                    this.opponentName = parser.getAttributeValue(null, "name");
                }

            } else if ((event == XmlPullParser.START_TAG) && parser.getName().equals("opponent")) {
                long id = Long.valueOf(parser.getAttributeValue(null, "id"));
                if (id != BellaTecApplication.instance.getUserSettings().getPlayerId()) {
                    this.opponentId = id;
                    this.opponentName = parser.getAttributeValue(null, "name");
                }
            }

            event = parser.next();
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, with both dates rebuilt from
     * milliseconds.
     */
    public Challenge(Parcel in) {
        this.id = in.readString();
        this.challengerId = in.readLong();
        this.opponentId = in.readLong();
        this.opponentName = in.readString();
        this.dictionary = in.readString();
        this.level = in.readString();
        this.rounds = in.readInt();
        this.startDate = new Date(in.readLong());
        this.expiryDate = new Date(in.readLong());
        this.state = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(challengerId);
        dest.writeLong(opponentId);
        dest.writeString(opponentName);
        dest.writeString(dictionary);
        dest.writeString(level);
        dest.writeInt(rounds);
        // Both dates must be set, because getTime is called on each to write milliseconds.
        dest.writeLong(startDate.getTime());
        dest.writeLong(expiryDate.getTime());
        dest.writeString(state);
    }

    public static final Parcelable.Creator CREATOR = new ChallengeCreator();

    public String getId() {
        return id;
    }

    public long getOpponentId() {
        return opponentId;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public String getDictionary() {
        return this.dictionary;
    }

    public String getLevel() {
        return this.level;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public String getState() {
        return state;
    }

    public long getChallengerId() {
        return challengerId;
    }

    public int getRounds() {
        return rounds;
    }
}
