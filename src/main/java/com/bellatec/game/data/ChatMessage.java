/*
 * Holds one chat line (its text, sender id and time), built from the attributes of the XML element
 * the parser sits on or from explicit values, and passed between Android components as a Parcel.
 */
package com.bellatec.game.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class ChatMessage implements Parcelable {

    private String text;
    private long sender;
    private Date timestamp;

    public ChatMessage(XmlPullParser pp) {
        this.text = pp.getAttributeValue(null, "text");
        this.sender = Long.valueOf(pp.getAttributeValue(null, "sender"));
        // The ts attribute is in seconds and Date wants milliseconds, so ts 42 becomes 42000; a
        // missing sender or ts attribute makes Long.valueOf throw NumberFormatException.
        long epochtime = Long.valueOf(pp.getAttributeValue(null, "ts")) * 1000;
        this.timestamp = new Date(epochtime);
    }

    public ChatMessage(String text, long sender, Date timestamp) {
        super();
        this.text = text;
        this.sender = sender;
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeLong(sender);
        dest.writeLong(timestamp.getTime());
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, and writeToParcel needs a
     * non-null timestamp.
     */
    public ChatMessage(Parcel parcel) {
        text = parcel.readString();
        sender = parcel.readLong();
        timestamp = new Date(parcel.readLong());
    }

    public static final Creator CREATOR = new ChatMessageCreator();

    public String getText() {
        return text;
    }

    public long getSender() {
        return sender;
    }

    public Date getTimestamp() {
        return timestamp;
    }

}
