/*
 * Represents a challenge row in the game list, parsed from a challenge element whose challenger
 * and challengee children carry ids and names. The XML constructor reads the opening tag's
 * attributes and the two children until the closing challenge tag. The Parcel constructor restores
 * the same fields in the order writeToParcel writes them. Status, closed and action flags come
 * from the state string and, for pending challenges, from the local player id in
 * BellaTecApplication's user settings.
 */
package com.bellatec.game.data;

import android.os.Parcel;

import com.bellatec.game.BellaTecApplication;

import java.io.InputStream;
import java.util.Date;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;

public class GameListItemChallenge implements GameListItem {

    private String id;
    private long challengerId;
    private String challengerName;
    private long challengeeId;
    private String challengeeName;
    private Date created;
    private Date expiry;
    private String state;
    private String level;
    private int rounds;
    private String dict;
    private String stage;

    public GameListItemChallenge(InputStream in, XmlPullParser pp) {
        try {
            // the parser is expected to sit on the opening challenge tag
            int event = XmlPullParser.START_TAG;
            while (!(event == XmlPullParser.END_TAG && pp.getName().equals("challenge"))) {
                // The first pass reads the current tag without advancing, so the challenge
                // attributes come from the tag the parser starts on.
                if (event == XmlPullParser.START_TAG && pp.getName().equals("challenge")) {
                    id = pp.getAttributeValue(null, "id");
                    // ts and expired are seconds scaled to milliseconds; unlike the child ids
                    // these attributes are not asserted, so a missing one fails in parseLong with
                    // NumberFormatException, and a missing rounds fails in Integer.valueOf.
                    long epochtime = Long.parseLong(pp.getAttributeValue(null, "ts")) * 1000;
                    created = new Date(epochtime);
                    long expiryTime = Long.parseLong(pp.getAttributeValue(null, "expired")) * 1000;
                    expiry = new Date(expiryTime);
                    level = pp.getAttributeValue(null, "level");
                    rounds = Integer.valueOf(pp.getAttributeValue(null, "rounds"));
                    dict = pp.getAttributeValue(null, "dict");
                    state = pp.getAttributeValue(null, "state");
                    stage = pp.getAttributeValue(null, "stage");
                } else if (event == XmlPullParser.START_TAG && pp.getName().equals("challenger")) {
                    String challengerIdStr = pp.getAttributeValue(null, "id");
                    // Challenger and challengee attributes are asserted present; a failed
                    // assertion is an Error and escapes the catch below unchanged.
                    Assert.assertNotNull(challengerIdStr);
                    challengerId = Long.parseLong(challengerIdStr);
                    challengerName = pp.getAttributeValue(null, "name");
                    Assert.assertNotNull(challengerName);
                } else if (event == XmlPullParser.START_TAG && pp.getName().equals("challengee")) {
                    String challengeeIdStr = pp.getAttributeValue(null, "id");
                    Assert.assertNotNull(challengeeIdStr);
                    challengeeId = Long.parseLong(challengeeIdStr);
                    challengeeName = pp.getAttributeValue(null, "name");
                    Assert.assertNotNull(challengeeName);
                }
                event = pp.next();
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeLong(challengerId);
        parcel.writeString(challengerName);
        parcel.writeLong(challengeeId);
        parcel.writeString(challengeeName);
        // created and expiry must be non-null; the read constructor consumes values in exactly
        // this order, so both lists must change together.
        parcel.writeLong(created.getTime());
        parcel.writeLong(expiry.getTime());
        parcel.writeString(state);
        parcel.writeString(level);
        parcel.writeInt(rounds);
        parcel.writeString(dict);
        parcel.writeString(stage);
    }

    /**
     * Package-private, so only code in this package can rebuild a challenge from a Parcel.
     */
    GameListItemChallenge(Parcel parcel) {
        id = parcel.readString();
        challengerId = parcel.readLong();
        challengerName = parcel.readString();
        challengeeId = parcel.readLong();
        challengeeName = parcel.readString();
        created = new Date(parcel.readLong());
        expiry = new Date(parcel.readLong());
        state = parcel.readString();
        level = parcel.readString();
        rounds = parcel.readInt();
        dict = parcel.readString();
        stage = parcel.readString();
    }

    public static final Creator CREATOR = new GameListItemChallengeCreator();

    @Override
    public int getType() {
        return TYPE_CHALLENGE;
    }

    public String getId() {
        return id;
    }

    public long getChallengerId() {
        return challengerId;
    }

    public String getChallengerName() {
        return challengerName;
    }

    public long getChallengeeId() {
        return challengeeId;
    }

    public String getChallengeeName() {
        return challengeeName;
    }

    public Date getCreated() {
        return created;
    }

    public Date getExpiry() {
        return expiry;
    }

    public String getState() {
        return state;
    }

    public String getLevel() {
        return level;
    }

    public String getDict() {
        return dict;
    }

    public String getStage() {
        return stage;
    }

    public int getRounds() {
        return rounds;
    }

    @Override
    public int getStatus() {
        // A pending challenge sent by the local player gives STATUS_PENDING_ME and one sent by
        // someone else gives STATUS_PENDING; expired and revoked map to their own codes and any
        // other state to STATUS_NONE.
        if (getState().equals("pending")) {
            if (getChallengerId() == BellaTecApplication.instance.getUserSettings().getPlayerId()) {
                return STATUS_PENDING_ME;
            } else {
                return STATUS_PENDING;
            }
        } else if (getState().equals("expired")) {
            return STATUS_EXPIRED;
        } else if (getState().equals("revoked")) {
            return STATUS_REVOKED;
        }
        return STATUS_NONE;
    }

    @Override
    public Date getDate() {
        // Challenges are dated by creation time, whereas game rows use their last update.
        return getCreated();
    }

    @Override
    public boolean isClosed() {
        // Only pending challenges are open, and isActionRequired returns the exact opposite, so
        // every pending challenge counts as needing action.
        return !state.equals("pending");
    }

    @Override
    public boolean isActionRequired() {
        return state.equals("pending");
    }

    // rethrows checked parser exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
