/*
 * Registers a player by sending a name and an MD5 hex digest of the password. It then reads the
 * new player id and any name the server suggests, which the caller reads through the getters after
 * the reply is parsed.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.XmlEscaper;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Registers a new player
 *
 */
public class RegisterPlayerRequest extends Request {

    private String suggestedName;
    /**
     * Stays 0 when the reply has no player element.
     */
    private long playerId = 0;
    private String name;
    private String password;

    public RegisterPlayerRequest(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getSuggestedName() {
        return suggestedName;
    }

    /**
     * Hashes the platform-default bytes of message and renders each of the 16 digest bytes as two
     * lowercase hex digits, 32 characters in all. On NoSuchAlgorithmException it prints the trace
     * and returns an empty string instead of throwing.
     */
    public String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] hash = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving ff.
                String b = Integer.toHexString(0xFF & hash[i]);
                // Pads single digits, so byte 10 becomes 0a and every byte keeps two characters.
                while (b.length() < 2) {
                    b = "0" + b;
                }
                hexString.append(b);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected String buildBody() {
        return String.format("<player name=\"%s\" pwd=\"%s\"/>", XmlEscaper.escape(name),
                md5Hex(password));
    }

    @Override
    public String getRequestName() {
        return "register-player";
    }

    @Override
    protected void parseResponse(InputStream content, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Skips the base parser and scans until the closing response tag. A player element without
        // a numeric id makes parseInt throw NumberFormatException.
        int eventType = parser.next();
        while (!(eventType == XmlPullParser.END_TAG && parser.getName().equals("response"))) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("player")) {
                setPlayerId(Integer.parseInt(parser.getAttributeValue(null, "id")));
            } else if (eventType == XmlPullParser.START_TAG && parser.getName().equals("suggest")) {
                suggestedName = parser.getAttributeValue(null, "name");
            }
            eventType = parser.next();
        }
    }

    public long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public String getName() {
        return name;
    }
}
