package com.bellatec.game.request;

import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.Challenge;
import com.bellatec.game.data.PlayerPreferences;
import com.bellatec.game.data.XmlEscaper;

public class DeclineChallengeRequest extends Request {
  private Challenge challenge;

  public DeclineChallengeRequest(Challenge challenge) {
    this.challenge = challenge;
  }

  @Override
  protected String buildBody() {
    final PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
    // When this player is the challenger, the opponent's name is sent; otherwise the player's own
    // name is sent. Either way the name is XML-escaped.
    boolean declinerIsChallenger = this.challenge.getChallengerId() == prefs.getPlayerId();
    return String.format("<challenge id=\"%s\"><challenger id=\"%d\"/><challengee name=\"%s\"/></challenge>", this.challenge.getId(), this.challenge.getChallengerId(), XmlEscaper.escape(declinerIsChallenger ? this.challenge.getOpponentName() : prefs.getPlayerName()));
  }

  @Override
  public String getRequestName() {
    return "decline-challenge";
  }
}
