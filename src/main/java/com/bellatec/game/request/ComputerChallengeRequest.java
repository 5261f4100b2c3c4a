/*
 * Starts a game against the computer. Like a human challenge, the constructor copies dictionary,
 * level and rounds from preferences, plus the computer level, which is sent as the clevel
 * attribute. The body names only the challenger. A successful response is parsed straight into a
 * Game rather than a Challenge, so getGame returns null until then.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.Game;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.XmlEscaper;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ComputerChallengeRequest extends Request {
  private String level;
  private int rounds;
  private long computerLevel;
  private Game game;
  private String dictionary;

  public ComputerChallengeRequest() {
    PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
    this.dictionary = prefs.getLanguage();
    this.level = prefs.getGameLevel();
    this.rounds = prefs.getGameRounds();
    this.computerLevel = prefs.getCompuLevel();
  }

  @Override
  protected String buildBody() {
    PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
    // Player name and id are read from preferences at build time, not at construction; only the
    // name is XML-escaped.
    return String.format("<challenge dict=\"%s\" " +
      "level=\"%s\" rounds=\"%d\" clevel=\"%d\"><challenger name=\"%s\" id=\"%d\"/></challenge>", this.dictionary, this.level, this.rounds, this.computerLevel, XmlEscaper.escape(prefs.getPlayerName()), prefs.getPlayerId());
  }

  @Override
  public String getRequestName() {
    return "computer-challenge";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) throws IOException, XmlPullParserException {
    super.parseResponse(in, xml);
    this.game = new Game(in, xml);
  }

  public Game getGame() {
    return this.game;
  }

  public String getDictionary() {
    return this.dictionary;
  }

  public String getLevel() {
    return this.level;
  }

  public int getRounds() {
    return this.rounds;
  }
}
