/*
 * Resigns the game with the given id and keeps the updated Game the server returns.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.Game;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResignGameRequest extends Request {

    private String gameId;
    private Game game;

    public ResignGameRequest(String gameId) {
        this.gameId = gameId;
    }

    @Override
    protected String buildBody() {
        return String.format("<game id=\"%s\"/>", gameId);
    }

    @Override
    public String getRequestName() {
        return "resign-game";
    }

    @Override
    protected void parseResponse(InputStream content, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        // The base parser consumes nothing, so Game is built from wherever the parser already
        // stands. getGame returns null until this has run.
        super.parseResponse(content, parser);
        game = new Game(content, parser);
    }

    public Game getGame() {
        return game;
    }
}
