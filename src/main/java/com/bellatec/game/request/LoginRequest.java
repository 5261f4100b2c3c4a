/*
 * Logs a player in by sending the name and an MD5 hex digest of the password in a player element.
 * The response's player element supplies id, fbid and name, which are stored in fields for the
 * caller to read once the response has been parsed. Parser exceptions leave unchecked through
 * sneakyThrow.
 */
package com.bellatec.game.request;

import android.util.Log;

import com.bellatec.game.data.AppConfig;
import com.bellatec.game.data.XmlEscaper;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;

public class LoginRequest extends Request {

    private String playerName;
    private String password;
    private long playerId;
    private String facebookId;

    public LoginRequest(String playerName, String password) {
        this.playerName = playerName;
        this.password = password;
    }

    /**
     * Builds lowercase hex two characters per digest byte; 0xFF & turns the signed byte into 0 to
     * 255, so byte -1 becomes "ff" and 10 becomes "a", padded to "0a". A 16-byte MD5 digest yields
     * 32 characters. The bytes come from the platform default charset.
     */
    public String md5(String s) {
        try {
        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        digest.update(s.getBytes());
        byte[] messageDigest = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<messageDigest.length;i++) {
            String h = Integer.toHexString(0xFF & messageDigest[i]);
            while (h.length()<2) {
                h = "0" + h;
            }
            hexString.append(h);
        }
        return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected String buildBody() {
        // The name is XML-escaped because it is user text inside an attribute; the digest is only
        // hex digits.
        return String.format("<player name=\"%s\" pwd=\"%s\"/>",XmlEscaper.escape(this.playerName), md5(this.password));
    }

    @Override
    public String getRequestName() {
        return "login";
    }

    @Override
    protected void parseResponse(InputStream xmlData, XmlPullParser parser) {

        try {
            // Starts with next(), so the parser is expected to be on the response start tag; the
            // loop ends at the response end tag.
            int event = parser.next();
            while (!((event == XmlPullParser.END_TAG) && parser.getName().equals("response"))) {
                if ((event == XmlPullParser.START_TAG) && parser.getName().equals("player")) {
                    String playerId = parser.getAttributeValue(null, "id");
                        // A missing attribute fails the assertion, and the catch below rethrows
                        // that failure.
                        Assert.assertNotNull(playerId);
                        setPlayerId(Integer.parseInt(playerId));

                    String facebookId = parser.getAttributeValue(null, "fbid");
                        Assert.assertNotNull(facebookId);
                        setFacebookId(facebookId);

                        String playerName = parser.getAttributeValue(null, "name");
                        Assert.assertNotNull(playerName);
                        // Replaces the name given to the constructor with the one the server
                        // returned.
                        setPlayerName(playerName);

                        // Logged only when AppConfig.debugMode is set.
                        if(AppConfig.debugMode) Log.d("XML", "Login player id: " + getPlayerId());
                        if(AppConfig.debugMode) Log.d("XML", "Login facebook id: " + getFacebookId());
                        if(AppConfig.debugMode) Log.d("XML", "Login player name: " + getPlayerName());
                }
                event = parser.next();
            }

        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    // Rethrows checked parser exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original exception as is; the RuntimeException return type
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
