/*
 * Asks the server to pair the player in a random challenge, using the dictionary, level, rounds,
 * name and id from the shared user settings. The reply may carry a challenge, a game or both, and
 * each is kept for its getter.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.Challenge;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.XmlEscaper;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RandomChallengeRequest extends Request {

    /**
     * Either field stays null when the reply has no matching element.
     */
    private Challenge challenge;
    private Game game;

    @Override
    protected String buildBody() {
        PlayerPreferences preferences = BellaTecApplication.instance.getUserSettings();
        // The language setting fills the dict attribute, and the player name is escaped before it
        // goes into an attribute.
        return String.format("<challenge dict=\"%s\" level=\"%s\" rounds=\"%d\">"
                + "<challenger name=\"%s\" id=\"%d\"/></challenge>", preferences.getLanguage(),
                preferences.getGameLevel(), preferences.getGameRounds(),
                XmlEscaper.escape(preferences.getPlayerName()), preferences.getPlayerId());
    }

    @Override
    public String getRequestName() {
        return "random-challenge";
    }

    @Override
    protected void parseResponse(InputStream content, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        super.parseResponse(content, parser);
        // Advances past the current event first, then scans every event up to the closing response
        // tag. This picks up challenge and game in any order and skips everything else.
        int eventType = parser.next();
        while (!(eventType == XmlPullParser.END_TAG && parser.getName().equals("response"))) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("challenge")) {
                challenge = new Challenge(content, parser);
            } else if (eventType == XmlPullParser.START_TAG && parser.getName().equals("game")) {
                game = new Game(content, parser);
            }
            eventType = parser.next();
        }
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public Game getGame() {
        return game;
    }
}
