/*
 * Sends the player's acceptance of an existing challenge and keeps the game the server returns.
 * buildBody restates the challenge settings and both participants using the shared user settings.
 * Once the reply is parsed, the resulting Game is available from getGame.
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

public class AcceptChallengeRequest extends Request {

    private Challenge challenge;
    private Game game;

    public AcceptChallengeRequest(Challenge challenge) {
        this.challenge = challenge;
    }

    @Override
    protected String buildBody() {
        PlayerPreferences preferences = BellaTecApplication.instance.getUserSettings();
        // True when the local player issued this challenge. It decides which name goes with the
        // challenger and which id and name fill the challengee slot.
        boolean isMe = challenge.getChallengerId() == preferences.getPlayerId();
        // The challenger id always comes from the challenge, while the other slots swap. For
        // example, player 7 accepting a challenge from player 42 sends challenger 42 with the
        // opponent name and challengee 7 with the own name. Both names are escaped for their
        // attributes.
        return String.format("<challenge id=\"%s\" dict=\"%s\" level=\"%s\" rounds=\"%d\">"
                + "<challenger id=\"%d\" name=\"%s\"/>"
                + "<challengee id=\"%d\" name=\"%s\"/>"
                + "</challenge>", challenge.getId(), challenge.getDictionary(),
                challenge.getLevel(), challenge.getRounds(), challenge.getChallengerId(),
                XmlEscaper.escape(isMe ? preferences.getPlayerName()
                        : challenge.getOpponentName()), isMe ? challenge.getOpponentId()
                        : preferences.getPlayerId(), XmlEscaper.escape(isMe ? challenge
                        .getOpponentName() : preferences.getPlayerName()));
    }

    @Override
    public String getRequestName() {
        return "accept-challenge";
    }

    @Override
    protected void parseResponse(InputStream content, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        super.parseResponse(content, parser);
        // The base parser consumes nothing, so Game is built from the parser's current position.
        // getGame stays null until this has run.
        game = new Game(content, parser);
    }

    public Game getGame() {
        return game;
    }
}
