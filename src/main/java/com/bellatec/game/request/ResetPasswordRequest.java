/*
 * Sends a player name and an MD5 hex digest of a password to reset that player's password, then
 * reads a result code and the player's ids from the reply. buildBody hashes with md5Hex, and
 * parseResponse fills resultCode, playerId and facebookId for the getters.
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
 * Reset's a players password.
 *
 */
public class ResetPasswordRequest extends Request {

    /**
     * Set only from a result code of 0, 1 or 2. Any other value, or no result element at all,
     * leaves it at its starting 0.
     */
    private int resultCode;
    private String facebookId;
    private long playerId;
    private String name;
    private String password;

    public int getResultCode() {
        return resultCode;
    }

    public ResetPasswordRequest(String name, String password) {
        this.name = name;
        this.password = password;
    }

    /**
     * Turns the 16 MD5 bytes into 32 lowercase hex digits, each byte masked with 0xFF and padded
     * to two, so byte 5 gives 05. Returns an empty string if MD5 is unavailable.
     */
    public String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] hash = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                String b = Integer.toHexString(0xFF & hash[i]);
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
        return "reset-password";
    }

    @Override
    protected void parseResponse(InputStream content, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Skips the base parser and scans events up to the closing response tag, so result and
        // player may appear in any order.
        int eventType = parser.next();
        while (!(eventType == XmlPullParser.END_TAG && parser.getName().equals("response"))) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("result")) {
                String code = parser.getAttributeValue(null, "code");
                if ("0".equals(code)) {
                    this.resultCode = 0;
                } else if ("1".equals(code)) {
                    this.resultCode = 1;
                } else if ("2".equals(code)) {
                    this.resultCode = 2;
                }
            } else if (eventType == XmlPullParser.START_TAG && parser.getName().equals("player")) {
                // Integer.valueOf throws NumberFormatException if the id attribute is missing or
                // not numeric, and fbid is null when that attribute is absent.
                this.playerId = Integer.valueOf(parser.getAttributeValue(null, "id"));
                this.facebookId = parser.getAttributeValue(null, "fbid");
            }
            eventType = parser.next();
        }
    }

    public long getPlayerId() {
        return playerId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getName() {
        return name;
    }
}
