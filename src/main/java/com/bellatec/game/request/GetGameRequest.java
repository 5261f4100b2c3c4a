/*
 * Fetches one game by id and parses the response into a Game, which stays null until a successful
 * response has been handled.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.Game;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetGameRequest extends Request {
  private String gameId;
  private Game game;

  public GetGameRequest(String gameId) {
    this.gameId = gameId;
  }

  @Override
  protected String buildBody() {
    // The game id is inserted as given, e.g. "g1" yields <game id="g1"/>.
    return String.format("<game id=\"%s\"/>", this.gameId);
  }

  @Override
  public String getRequestName() {
    return "get-game";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) throws IOException, XmlPullParserException {
    super.parseResponse(in, xml);
    this.game = new Game(in, xml);
  }

  public Game getGame() {
    return this.game;
  }
}
