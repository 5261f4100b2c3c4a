/*
 * Looks up another player's statistics, identified by whichever of three keys the caller set
 * before sending, and parses the reply into a FightCard built from the parser alone.
 */
package com.bellatec.game.request;

import com.bellatec.game.data.FightCard;
import com.bellatec.game.data.XmlEscaper;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPlayerStatsRequest extends Request {
  private FightCard stats;
  private long opponentId;
  private String opponentFbid;
  private String opponentAlias;

  @Override
  protected String buildBody() {
    // Priority is fbid, then a positive id, then alias: with no fbid and id 42 the body is
    // <opponent id="42"/>; with neither and alias "Max" it is <opponent alias="Max"/>. Only the
    // alias is escaped.
    return opponentFbid != null ? String.format("<opponent fbid=\"%s\"/>", this.opponentFbid) : (this.opponentId > 0L ? String.format("<opponent id=\"%s\"/>", String.valueOf(this.opponentId)) : String.format("<opponent alias=\"%s\"/>", XmlEscaper.escape(this.opponentAlias)));
  }

  @Override
  public String getRequestName() {
    return "get-player-stats";
  }

  @Override
  protected void parseResponse(InputStream in, XmlPullParser xml) throws IOException, XmlPullParserException {
    super.parseResponse(in, xml);
    this.stats = new FightCard(xml);
  }

  public FightCard getStats() {
    return this.stats;
  }

  public long getOpponentId() {
    return this.opponentId;
  }

  public void setOpponentId(long opponentId) {
    this.opponentId = opponentId;
  }

  public void setOpponentFbid(String fbid) {
    this.opponentFbid = fbid;
  }

  public void setOpponentAlias(String alias) {
    this.opponentAlias = alias;
  }
}
