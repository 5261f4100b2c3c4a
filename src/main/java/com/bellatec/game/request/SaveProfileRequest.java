/*
 * Saves the player's profile name and, when both old and new passwords are set, a password change,
 * with each password sent as an MD5 hex digest. The setters must be called before the batch builds
 * its XML. After the reply is parsed, getSuggestedName returns any name the server proposes, or
 * null if there is none.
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
 * Saves a new profile
 *
 */
public class SaveProfileRequest extends Request {

    private String suggestedName;
    private String name;
    /**
     * Both stay null unless their setters are called.
     */
    private String oldPassword;
    private String newPassword;

    public SaveProfileRequest(String name) {
        this.name = name;
    }

    /**
     * Turns the MD5 digest into 32 lowercase hex digits by masking each byte with 0xFF and padding
     * to two, so byte -16 gives f0 and byte 7 gives 07. Returns an empty string if MD5 is
     * unavailable.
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
        // A password change needs both values. With only one set, the body carries just the name
        // and no password is sent.
        if (oldPassword != null && newPassword != null) {
            return String.format("<player name=\"%s\" pwdOld=\"%s\" pwdNew=\"%s\"/>",
                    XmlEscaper.escape(name), md5Hex(oldPassword), md5Hex(newPassword));
        } else {
            return String.format("<player name=\"%s\"/>", XmlEscaper.escape(name));
        }
    }

    @Override
    public String getRequestName() {
        return "save-profile";
    }

    @Override
    protected void parseResponse(InputStream content, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // Only suggest elements matter here; everything else up to the closing response tag is
        // skipped, and suggestedName stays null if none appears.
        int eventType = parser.next();
        while (!(eventType == XmlPullParser.END_TAG && parser.getName().equals("response"))) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("suggest")) {
                suggestedName = parser.getAttributeValue(null, "name");
            }
            eventType = parser.next();
        }
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getSuggestedName() {
        return suggestedName;
    }

}
