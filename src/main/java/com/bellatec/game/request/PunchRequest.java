/*
 * Sends a play of tiles for one game and builds the updated Game from the response. The base class
 * parses first, then the Game constructor reads from the same parser.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.Game;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PunchRequest extends Request {

    private String gameId;
    private String tiles;
    private Game game;

    public PunchRequest(String gameId, String tiles) {
        this.gameId = gameId;
        this.tiles = tiles;
    }

    @Override
    protected String buildBody() {
        // Fills the game id and the tiles string into the body exactly as given.
        return String.format("<game id=\"%s\"/><play tiles=\"%s\"/>", this.gameId, tiles);
    }

    @Override
    public String getRequestName() {
        return "punch";
    }

    @Override
    protected void parseResponse(InputStream xmlData, XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseResponse(xmlData, parser);

        // Game continues from wherever the base parse left the parser.
        game = new Game(xmlData, parser);
    }

    /**
     * Null until a response has been parsed.
     */
    public Game getGame() {
        return game;
    }
}
