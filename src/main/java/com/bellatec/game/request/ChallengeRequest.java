/*
 * Sends a challenge against a chosen human opponent and keeps the challenge the server returns.
 * The constructor copies dictionary, level and round count from the player's preferences, so later
 * preference changes do not alter a request already built. The player's own name and id are read
 * again each time the body is built. After a successful response, parseResponse fills the
 * challenge, which stays null until then.
 */
package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.Challenge;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.XmlEscaper;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChallengeRequest extends Request {
  private String level;
  private int rounds;
  private Challenge challenge;
  private String dictionary;
  private long opponentId;
  private String opponentName;

  public ChallengeRequest(long id, String name) {
    final PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
    this.dictionary = prefs.getLanguage();
    this.level = prefs.getGameLevel();
    this.rounds = prefs.getGameRounds();
    this.opponentId = id;
    this.opponentName = name;
  }

  @Override
  protected String buildBody() {
    PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
    // Only the two player names pass through XmlEscaper; dictionary and level go in as stored, and
    // both ids are written as decimal numbers.
    return String.format("<challenge dict=\"%s\" level=\"%s\" rounds=\"%d\"><challenger name=\"%s\" id=\"%d\"/><challengee name=\"%s\" id=\"%d\"/></challenge>", this.dictionary, this.level, this.rounds, XmlEscaper.escape(prefs.getPlayerName()), prefs.getPlayerId(), XmlEscaper.escape(this.opponentName), this.opponentId);
  }

  @Override
  public String getRequestName() {
    return "challenge";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) throws IOException, XmlPullParserException {
    super.parseResponse(in, xml);
    this.challenge = new Challenge(in, xml);
  }

  public Challenge getChallenge() {
    return this.challenge;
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
