/*
 * Holds one chat thread: its id, the single opponent and the messages in received order. A Chat is
 * parsed from a chat XML element, with each msg element handed to ChatMessage, or restored from a
 * Parcel in the order writeToParcel writes it. getNameFor turns a message author id into a display
 * name.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellatec.game.BellaTecApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Chat implements Parcelable {

    private String id;
    private String opponentName;
    private long opponentId;
    private List messages = new ArrayList();

    /**
     * Reads id, name, opponent id and then the messages, mirroring writeToParcel.
     */
    public Chat(Parcel in) {
        this.id = in.readString();
        this.opponentName = in.readString();
        this.opponentId = in.readLong();

        in.readTypedList(messages, ChatMessage.CREATOR);
    }

    /**
     * The parser must sit on the chat start tag; the loop runs until the chat end tag, and
     * ChatMessage parses each msg element from the parser's current position.
     */
    public Chat(InputStream xmlData, XmlPullParser parser) throws IOException, XmlPullParserException {

        int event = XmlPullParser.START_TAG;
        while (!((event == XmlPullParser.END_TAG) && parser.getName().equals("chat"))) {

            if ((event == XmlPullParser.START_TAG) && parser.getName().equals("chat")) {
                this.id = parser.getAttributeValue(null, "id");

            // the current player's own entry is ignored
            } else if ((event == XmlPullParser.START_TAG) && parser.getName().equals("me")) {

            } else if ((event == XmlPullParser.START_TAG) && parser.getName().equals("opponent")) {

                this.opponentId = Long.valueOf(parser.getAttributeValue(null, "id"));
                this.opponentName = parser.getAttributeValue(null, "name");

            } else if ((event == XmlPullParser.START_TAG) && parser.getName().equals("msg")) {
                messages.add(new ChatMessage(parser));
            }
            event = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(opponentName);
        dest.writeLong(opponentId);

        dest.writeTypedList(messages);
    }

    public static final Parcelable.Creator CREATOR = new ChatCreator();

    public String getId() {
        return id;
    }

    public long getOpponentId() {
        return opponentId;
    }

    public List getMessages() {
        return messages;
    }

    /**
     * Any id other than the opponent's is taken to be the current user; for example with
     * opponentId 7, id 7 returns the opponent's name and id 3 returns the name from the user
     * settings.
     */
    public String getNameFor(long id) {
        if (id == opponentId) {
            return opponentName;
        } else {
            return BellaTecApplication.instance.getUserSettings().getPlayerName();
        }
    }
}
